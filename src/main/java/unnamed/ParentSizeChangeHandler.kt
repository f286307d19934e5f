/*
 * Resets a drag offset to the origin whenever the parent's size changes: both axes snap to zero
 * without animation, inside a coroutine launched on the given scope.
 */
package unnamed

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.unit.IntSize
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ParentSizeChangeHandler(
    private val coroutineScope: CoroutineScope,
    private val offsetConsumerX: Animatable<Float, AnimationVector1D>,
    private val offsetConsumerY: Animatable<Float, AnimationVector1D>,
) : (IntSize) -> Unit {
    override fun invoke(size: IntSize) {
        // Parent size has changed.
        coroutineScope.launch {
            // snapTo is a suspend call, hence the launch; X resets before Y in the same coroutine.
            offsetConsumerX.snapTo(0f)
            offsetConsumerY.snapTo(0f)
        }
    }
}
