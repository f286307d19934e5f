// Stand-in for androidx.compose.ui.viewinterop.AndroidView (Compose UI): creates the real Android view and adds it to the composition's view.
package androidx.compose.ui.viewinterop

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.applyTo

fun <T : View> AndroidView(factory: (Context) -> T, modifier: Modifier = Modifier, update: (T) -> Unit = {}) {
    val host = currentComposer.host
    val view = factory(host.context)
    (view.parent as? ViewGroup)?.removeView(view)
    // It always fills the host, whatever the modifier asks; Compose sizes the view from the
    // modifier.
    host.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    modifier.applyTo(view)
    update(view)
}
