// Stand-in for androidx.compose.ui.Modifier, Alignment and zIndex (Compose UI): a chain of elements; those an Android view can show are applied to it.
package androidx.compose.ui

import android.view.MotionEvent
import android.view.View
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize

interface Modifier {

    fun <R> foldIn(initial: R, operation: (R, Element) -> R): R

    infix fun then(other: Modifier): Modifier = if (other === Modifier) this else CombinedModifier(this, other)

    interface Element : Modifier {
        override fun <R> foldIn(initial: R, operation: (R, Element) -> R): R = operation(initial, this)
    }

    companion object : Modifier {
        override fun <R> foldIn(initial: R, operation: (R, Element) -> R): R = initial
        override infix fun then(other: Modifier): Modifier = other
    }
}

private class CombinedModifier(private val outer: Modifier, private val inner: Modifier) : Modifier {
    override fun <R> foldIn(initial: R, operation: (R, Modifier.Element) -> R): R =
        inner.foldIn(outer.foldIn(initial, operation), operation)
}

/** An element that shows on an Android view: alpha, z order, offset, click, touch or size callbacks. */
class ViewModifier internal constructor(internal val apply: (View) -> Unit) : Modifier.Element

/** Applies the elements of this modifier to the view. */
fun Modifier.applyTo(view: View) {
    foldIn(Unit) { _, element -> (element as? ViewModifier)?.apply?.invoke(view) }
}

/**
 * Maps to the view's translationZ; Compose's zIndex only orders drawing among siblings of one
 * parent.
 */
fun Modifier.zIndex(zIndex: Float): Modifier = this then ViewModifier { it.translationZ = zIndex }

internal fun Modifier.alphaOf(alpha: Float): Modifier = this then ViewModifier { it.alpha = alpha }

internal fun Modifier.onTouch(onTouchEvent: (MotionEvent) -> Boolean): Modifier =
    this then ViewModifier { view -> view.setOnTouchListener { _, event -> onTouchEvent(event) } }

internal fun Modifier.onClick(onClick: () -> Unit): Modifier =
    this then ViewModifier { view -> view.setOnClickListener { onClick() } }

internal fun Modifier.offsetBy(offset: Density.() -> IntOffset): Modifier = this then ViewModifier { view ->
    val shift = Density(view.resources.displayMetrics.density).offset()
    view.translationX = shift.x.toFloat()
    view.translationY = shift.y.toFloat()
}

internal fun Modifier.sizeChanged(onSizeChanged: (IntSize) -> Unit): Modifier = this then ViewModifier { view ->
    view.addOnLayoutChangeListener { _, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            onSizeChanged(IntSize(right - left, bottom - top))
        }
    }
}

/**
 * There is no align method and there are only three values; Compose's Alignment computes offsets
 * and has nine presets.
 */
interface Alignment {
    companion object {
        val TopStart: Alignment = object : Alignment {}
        val Center: Alignment = object : Alignment {}
        val BottomEnd: Alignment = object : Alignment {}
    }
}
