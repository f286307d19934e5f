// Stand-in for androidx.compose.foundation.layout (Compose foundation): Box runs its content; size modifiers are not laid out; offset shows on the view.
package androidx.compose.foundation.layout

import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.offsetBy
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset

interface BoxScope {
    fun Modifier.align(alignment: Alignment): Modifier = this
}

fun Box(modifier: Modifier = Modifier, content: BoxScope.() -> Unit) {
    // The modifier is ignored, unlike Compose, which applies it to the box.
    object : BoxScope {}.content()
}

private data class BoxMeasurePolicy(val alignment: Alignment, val propagateMinConstraints: Boolean) : MeasurePolicy

fun rememberBoxMeasurePolicy(alignment: Alignment, propagateMinConstraints: Boolean): MeasurePolicy =
    BoxMeasurePolicy(alignment, propagateMinConstraints)

fun Modifier.fillMaxSize(fraction: Float = 1f): Modifier = this
fun Modifier.fillMaxWidth(fraction: Float = 1f): Modifier = this
fun Modifier.fillMaxHeight(fraction: Float = 1f): Modifier = this
fun Modifier.width(width: Dp): Modifier = this
fun Modifier.height(height: Dp): Modifier = this
/**
 * Padding is dropped too; Compose adds that space around the content.
 */
fun Modifier.padding(all: Dp): Modifier = this
fun Modifier.wrapContentWidth(): Modifier = this
fun Modifier.wrapContentHeight(): Modifier = this
fun Modifier.offset(offset: Density.() -> IntOffset): Modifier = offsetBy(offset)
