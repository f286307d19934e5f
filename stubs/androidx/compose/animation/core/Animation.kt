// Stand-in for androidx.compose.animation.core (Compose animation): Animatable steps its value over the tween; transitions take the target value at once.
package androidx.compose.animation.core

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Size
import kotlinx.coroutines.delay

abstract class AnimationVector

class AnimationVector1D(var value: Float) : AnimationVector()

interface AnimationSpec<T>

interface FiniteAnimationSpec<T> : AnimationSpec<T>

class TweenSpec<T>(val durationMillis: Int) : FiniteAnimationSpec<T>

fun <T> tween(durationMillis: Int = 300): TweenSpec<T> = TweenSpec(durationMillis)

class Animatable<T, V : AnimationVector>(initialValue: T, val label: String) {

    @Volatile
    var value: T = initialValue
        private set

    suspend fun snapTo(targetValue: T) {
        value = targetValue
    }

    suspend fun animateTo(targetValue: T, animationSpec: AnimationSpec<T> = tween()) {
        val start = value
        // Only a tween moves the value, linearly every 16 ms; any other spec jumps straight to the
        // target. Compose animates springs too, uses one by default, and eases tweens with
        // FastOutSlowInEasing.
        val duration = (animationSpec as? TweenSpec<T>)?.durationMillis ?: 0
        if (start is Float && targetValue is Float && duration > 0) {
            for (elapsed in 16 until duration step 16) {
                @Suppress("UNCHECKED_CAST")
                value = (start + (targetValue - start) * elapsed / duration) as T
                delay(16)
            }
        }
        value = targetValue
    }
}

fun Animatable(initialValue: Float): Animatable<Float, AnimationVector1D> = Animatable(initialValue, "Animatable")

class Transition<S>(val targetState: S, val label: String?) {
    interface Segment<S> {
        val initialState: S
        val targetState: S
    }
}

fun <T> updateTransition(targetState: T, label: String? = null): Transition<T> = Transition(targetState, label)

fun <S> Transition<S>.animateSize(
    transitionSpec: Transition.Segment<S>.() -> FiniteAnimationSpec<Size> = { tween() },
    label: String = "SizeAnimation",
    targetValueByState: (state: S) -> Size
): State<Size> = mutableStateOf(targetValueByState(targetState))
