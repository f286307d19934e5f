/*
 * Once a drag ends, animates X and then Y over 200 ms each, to targets that calculateOffset
 * derives from the free space and the current offset, and then saves those targets in the view
 * model.
 */
package unnamed

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.IntSize
import com.lanmezo.meeting.ui.CameraViewModel

internal suspend fun meetingReturnToPosition(
    offsetX: Animatable<Float, AnimationVector1D>,
    offsetY: Animatable<Float, AnimationVector1D>,
    viewModel: CameraViewModel,
    parentSize: MutableState<IntSize>,
    pointerScopeWidth: MutableState<Int>,
    pointerScopeHeight: MutableState<Int>
) {
    // The free space is the parent size minus the element size, for example 1000 - 300 = 700
    // across the width.
    val animateTargetXX = calculateOffset(
        parentSize.value.width - pointerScopeWidth.value,
        offsetX.value
    )
    offsetX.animateTo(
        animateTargetXX,
        animationSpec = tween(durationMillis = 200)
    )
    val animateTargetY = calculateOffset(
        parentSize.value.height - pointerScopeHeight.value,
        offsetY.value
    )
    offsetY.animateTo(
        animateTargetY,
        animationSpec = tween(durationMillis = 200)
    )
    // This runs only after both animateTo calls have returned, and it stores the computed targets,
    // not the values seen during the animation.
    viewModel.saveLastPosition(animateTargetXX, animateTargetY)
}
