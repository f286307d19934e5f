// Stand-in for androidx.compose.ui.layout (Compose UI): onSizeChanged follows the view's size; ContentScale; MeasurePolicy.
package androidx.compose.ui.layout

import androidx.compose.ui.Modifier
import androidx.compose.ui.sizeChanged
import androidx.compose.ui.unit.IntSize

fun Modifier.onSizeChanged(onSizeChanged: (IntSize) -> Unit): Modifier = sizeChanged(onSizeChanged)

interface ContentScale {
    companion object {
        /**
         * Fit carries no scaling here; Compose's ContentScale computes a scale factor.
         */
        val Fit: ContentScale = object : ContentScale {}
    }
}

/** How a layout places its children; this stand-in does no measuring of its own. */
interface MeasurePolicy
