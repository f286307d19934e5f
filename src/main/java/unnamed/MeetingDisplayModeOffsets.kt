/*
 * Snaps both offsets at once, with no animation, to the position for the current display mode: the
 * origin for every mode other than Pip, or the Pip position kept in the view model.
 */
package unnamed

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.State
import com.lanmezo.meeting.ui.CameraViewModel
import com.lanmezo.meeting.ui.MeetingDisplayMode

internal suspend fun meetingDisplayModeOffsets(
    offsetX: Animatable<Float, AnimationVector1D>,
    viewModel: CameraViewModel,
    offsetY: Animatable<Float, AnimationVector1D>,
    displayMode: State<MeetingDisplayMode>
) {
    if (displayMode.value != MeetingDisplayMode.Pip) {
        offsetX.snapTo(0f)
        offsetY.snapTo(0f)
    } else {
        // In Pip mode the stored X and Y offsets are restored, so the element goes back to that
        // position instead of the origin.
        offsetX.snapTo(viewModel.pipLastOffsetX)
        offsetY.snapTo(viewModel.pipLastOffsetY)
    }
}
