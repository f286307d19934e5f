/*
 * Gives every MeetingDisplayMode segment the same Size animation: a 200-millisecond tween with
 * default easing, whatever states the segment goes between.
 */
package unnamed

import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.ui.geometry.Size
import com.lanmezo.meeting.ui.MeetingDisplayMode

private object MeetingViewSizeSpec {
    @Composable
    operator fun invoke(segment: Transition.Segment<MeetingDisplayMode>): FiniteAnimationSpec<Size> =
        tween(200)
}
