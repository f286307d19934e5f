// Stand-in for androidx.compose.ui.graphics (Compose UI): Color, BlendMode, ImageBitmap and graphicsLayer.
package androidx.compose.ui.graphics

import android.graphics.Bitmap
import androidx.compose.ui.Modifier
import androidx.compose.ui.alphaOf

class Color(val red: Float, val green: Float, val blue: Float, val alpha: Float = 1f) {

    fun copy(alpha: Float = this.alpha): Color = Color(red, green, blue, alpha)

    fun toArgb(): Int = android.graphics.Color.argb(alpha, red, green, blue)

    companion object {
        val Black = Color(0f, 0f, 0f)
        val Transparent = Color(0f, 0f, 0f, 0f)
    }
}

enum class BlendMode { SrcOver, Clear }

class ImageBitmap(val bitmap: Bitmap)

fun Bitmap.asImageBitmap(): ImageBitmap = ImageBitmap(this)

interface GraphicsLayerScope {
    var alpha: Float
}

fun Modifier.graphicsLayer(block: GraphicsLayerScope.() -> Unit): Modifier {
    val scope = object : GraphicsLayerScope {
        override var alpha = 1f
    }
    // The block runs once, when the modifier is made; Compose runs it again whenever the layer
    // updates.
    scope.block()
    return alphaOf(scope.alpha)
}
