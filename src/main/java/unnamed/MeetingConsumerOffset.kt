/*
 * Turns two animated float offsets into a whole-pixel IntOffset. Both Animatable values are read
 * on each call, so the position follows any animation that is running.
 */
package unnamed

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import kotlin.math.roundToInt

class MeetingConsumerOffset(
    private val offsetConsumerX: Animatable<Float, AnimationVector1D>,
    private val offsetConsumerY: Animatable<Float, AnimationVector1D>,
) : (Density) -> IntOffset {
    /**
     * Density is not used. Each value is rounded to the nearest pixel, so 12.5f becomes 13 and
     * -12.5f becomes -12.
     */
    override fun invoke(density: Density): IntOffset = IntOffset(
        offsetConsumerX.value.roundToInt(),
        offsetConsumerY.value.roundToInt()
    )
}
