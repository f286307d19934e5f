// Stand-in for androidx.compose.ui.platform (Compose UI): the composition locals and inspector types the code reads.
package androidx.compose.ui.platform

import android.content.Context
import androidx.compose.runtime.CompositionLocal
import androidx.compose.ui.unit.Density
import androidx.lifecycle.LifecycleOwner

val LocalContext: CompositionLocal<Context> = CompositionLocal { it.host.context }

/**
 * Read from the host on each access, so no provider can override it as in Compose.
 */
val LocalDensity: CompositionLocal<Density> =
    CompositionLocal { Density(it.host.resources.displayMetrics.density, it.host.resources.configuration.fontScale) }

val LocalLifecycleOwner: CompositionLocal<LifecycleOwner> =
    CompositionLocal { it.lifecycleOwner ?: error("No LifecycleOwner for the composition") }

interface ViewConfiguration {
    val touchSlop: Float
}

data class ValueElement(val name: String, val value: Any?)

class ValueElementSequence : Sequence<ValueElement> {
    private val elements = mutableListOf<ValueElement>()

    operator fun set(name: String, value: Any?) {
        elements.add(ValueElement(name, value))
    }

    override fun iterator(): Iterator<ValueElement> = elements.iterator()
}

class InspectorInfo {
    var name: String? = null
    val properties = ValueElementSequence()
}
