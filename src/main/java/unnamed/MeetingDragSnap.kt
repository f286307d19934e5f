/*
 * Moves a draggable element by one drag delta, snapping each axis with no animation and clamping
 * it so the element stays inside its parent. Offsets run from 0 down to minus the parent's free
 * space, so from its resting place the element can only move up or left.
 */
package unnamed

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.IntSize
import kotlin.math.abs

internal suspend fun meetingDragSnap(
    offsetX: Animatable<Float, AnimationVector1D>,
    dragAmount: Offset,
    pointerInputScope: PointerInputScope,
    offsetY: Animatable<Float, AnimationVector1D>,
    parentSize: MutableState<IntSize>
) {
    // Offsets are kept between 0 and the negative free space left in the parent
    val targetX = offsetX.value + dragAmount.x
    offsetX.snapTo(targetValue = when {
        targetX > 0f -> 0f
        // For example, with a parent width of 1000, an element width of 300 and a target of -800:
        // 800 + 300 > 1000, so X is clamped to -700.
        abs(targetX) + pointerInputScope.size.width > parentSize.value.width ->
            (parentSize.value.width - pointerInputScope.size.width) * -1f
        else -> targetX
    })

    val targetY = offsetY.value + dragAmount.y
    offsetY.snapTo(targetValue = when {
        // Y uses the same rule; a positive target, from dragging down past the start, snaps to 0.
        targetY > 0f -> 0f
        abs(targetY) + pointerInputScope.size.height > parentSize.value.height ->
            (parentSize.value.height - pointerInputScope.size.height) * -1f
        else -> targetY
    })
}
