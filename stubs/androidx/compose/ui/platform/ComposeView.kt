// Stand-in for androidx.compose.ui.platform.ComposeView (Compose UI): runs its content once when attached; the Android views the content creates become its children.
package androidx.compose.ui.platform

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner

class ComposeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private var content: (@Composable () -> Unit)? = null
    private var composer: Composer? = null

    fun setContent(content: @Composable () -> Unit) {
        this.content = content
        if (isAttachedToWindow) compose()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        compose()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        composer?.dispose()
        composer = null
        removeAllViews()
    }

    private fun compose() {
        val run = content ?: return
        // A later setContent while composed is not shown until the view is attached again;
        // Compose's ComposeView recomposes with the new content.
        if (composer != null) return
        val owner = findViewTreeLifecycleOwner() ?: context as? LifecycleOwner
        composer = Composer(this, owner).also { it.compose(run) }
    }
}
