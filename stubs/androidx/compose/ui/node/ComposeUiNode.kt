// Stand-in for androidx.compose.ui.node.ComposeUiNode (Compose UI): the setters of a layout node.
package androidx.compose.ui.node

import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.platform.ViewConfiguration
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

interface ComposeUiNode {
    var measurePolicy: MeasurePolicy
    var density: Density
    var layoutDirection: LayoutDirection
    var viewConfiguration: ViewConfiguration

    companion object {
        val SetMeasurePolicy: ComposeUiNode.(MeasurePolicy) -> Unit = { measurePolicy = it }
        val SetDensity: ComposeUiNode.(Density) -> Unit = { density = it }
        val SetLayoutDirection: ComposeUiNode.(LayoutDirection) -> Unit = { layoutDirection = it }
        val SetViewConfiguration: ComposeUiNode.(ViewConfiguration) -> Unit = { viewConfiguration = it }
    }
}
