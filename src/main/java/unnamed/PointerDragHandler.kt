/*
 * Applies each drag delta to a pair of offsets while keeping the dragged element inside its
 * parent. The handler consumes the pointer change and stores the element's measured size into the
 * shared width and height states. Then, in a launched coroutine, it snaps X and Y to the new
 * offset clamped between zero and minus the parent size less the element size.
 */
package unnamed

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.IntSize
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.math.abs

class PointerDragHandler(
    private val coroutineScope: CoroutineScope,
    private val pointerScopeConsumerWidth: MutableState<Int>,
    private val pointerScopeConsumerHeight: MutableState<Int>,
    private val offsetConsumerX: Animatable<Float, AnimationVector1D>,
    private val offsetConsumerY: Animatable<Float, AnimationVector1D>,
    private val parentSize: MutableState<IntSize>,
) : (PointerInputScope, PointerInputChange, Offset) -> Unit {
    override fun invoke(
        pointerInputScope: PointerInputScope,
        change: PointerInputChange,
        dragAmount: Offset
    ) {
        // Consume the change so it is not passed on.
        change.consume()
        // Update pointer width and height.
        pointerScopeConsumerWidth.value = pointerInputScope.size.width
        pointerScopeConsumerHeight.value = pointerInputScope.size.height
        coroutineScope.launch {
            // Restrict from going outside left and right edges.
            val newX = dragAmount.x + offsetConsumerX.value
            offsetConsumerX.snapTo(
                if (newX > 0f) {
                    // Offsets stay at or below zero, so a positive result is clamped to 0.
                    0f
                } else if (abs(newX) + pointerInputScope.size.width > parentSize.value.width) {
                    (parentSize.value.width - pointerInputScope.size.width) * -1f
                } else {
                    // Example: parent width 500, element 100, offset -350, drag -80 gives newX
                    // -430; 430 + 100 > 500, so X snaps to -400, the furthest allowed position.
                    newX
                }
            )
            // Restrict from going outside top and bottom edges.
            val newY = dragAmount.y + offsetConsumerY.value
            offsetConsumerY.snapTo(
                if (newY > 0f) {
                    // Same rule vertically: a positive Y is clamped to 0, and the lower limit is
                    // minus the height difference.
                    0f
                } else if (abs(newY) + pointerInputScope.size.height > parentSize.value.height) {
                    (parentSize.value.height - pointerInputScope.size.height) * -1f
                } else {
                    newY
                }
            )
        }
    }
}
