// Stand-in for androidx.compose.foundation (Compose foundation): Canvas and Image as real Android views; background and clickable.
package androidx.compose.foundation

import android.content.Context
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.widget.ImageView
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.onClick
import androidx.compose.ui.viewinterop.AndroidView

interface DrawScope {
    val size: Size

    fun drawRect(color: Color, topLeft: Offset = Offset.Zero, size: Size = this.size, blendMode: BlendMode = BlendMode.SrcOver)
}

private class DrawView(context: Context, private val onDraw: DrawScope.() -> Unit) : android.view.View(context) {
    init {
        // CLEAR needs an offscreen layer to punch through only this view's pixels.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    override fun onDraw(canvas: android.graphics.Canvas) {
        val scope = object : DrawScope {
            override val size = Size(width.toFloat(), height.toFloat())
            override fun drawRect(color: Color, topLeft: Offset, size: Size, blendMode: BlendMode) {
                val paint = Paint().apply {
                    this.color = color.toArgb()
                    if (blendMode == BlendMode.Clear) xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
                }
                canvas.drawRect(topLeft.x, topLeft.y, topLeft.x + size.width, topLeft.y + size.height, paint)
            }
        }
        scope.onDraw()
    }
}

fun Canvas(modifier: Modifier, onDraw: DrawScope.() -> Unit) {
    AndroidView(factory = { DrawView(it, onDraw) }, modifier = modifier)
}

fun Image(bitmap: ImageBitmap, contentDescription: String?, modifier: Modifier = Modifier, contentScale: ContentScale = ContentScale.Fit) {
    AndroidView(factory = {
        ImageView(it).apply {
            setImageBitmap(bitmap.bitmap)
            this.contentDescription = contentDescription
            // contentScale is ignored here and the picture is always fitted and centered; Compose
            // applies the given ContentScale.
            scaleType = ImageView.ScaleType.FIT_CENTER
        }
    }, modifier = modifier)
}

/**
 * Returns the modifier unchanged, so neither color nor shape is drawn; Compose paints the
 * background.
 */
fun Modifier.background(color: Color, shape: RoundedCornerShape? = null): Modifier = this

fun Modifier.clickable(onClick: () -> Unit): Modifier = onClick(onClick)
