/*
 * Animates a dragged element's offsets to targets derived from the parent size and the last stored
 * element size. Each axis target comes from calculateOffset, given the free space on that axis and
 * the current offset, and each animation runs for 200 ms.
 */
package unnamed

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.IntSize
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ReturnToBoundsAction(
    private val coroutineScope: CoroutineScope,
    private val offsetConsumerX: Animatable<Float, AnimationVector1D>,
    private val offsetConsumerY: Animatable<Float, AnimationVector1D>,
    private val parentSize: MutableState<IntSize>,
    private val pointerScopeConsumerWidth: MutableState<Int>,
    private val pointerScopeConsumerHeight: MutableState<Int>
) : () -> Unit {
    override fun invoke() {
        // Animate each axis to the offset given by calculateOffset, one after the other.
        coroutineScope.launch {
            // Free space is the parent extent minus the element extent, e.g. 500 - 100 = 400.
            val offsetX = calculateOffset(parentSize.value.width -
                    pointerScopeConsumerWidth.value, offsetConsumerX.value)
            offsetConsumerX.animateTo(offsetX, animationSpec = tween(200))
            val offsetY = calculateOffset(parentSize.value.height -
                    pointerScopeConsumerHeight.value, offsetConsumerY.value)
            offsetConsumerY.animateTo(offsetY, animationSpec = tween(200))
        }
    }
}
