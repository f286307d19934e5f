/*
 * Renders views into new ARGB_8888 bitmaps: each getSnapshot extension passes its own width and
 * height to one of two drawBitmap helpers, which return null when either size is zero or negative.
 * The second helper also draws an optional annotations container onto the same canvas.
 */
package com.lanmezo.universal.internal.view

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup

internal fun drawBitmap(
    view: View,
    width: Int,
    height: Int
): Bitmap? {
    return if (width > 0 && height > 0) {
        val bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        Canvas(bmp).let { canvas ->
            canvas.save()
            // Shifts by the scroll offset so the scrolled-to area, not the content origin, lands
            // at the bitmap's top-left corner.
            canvas.translate(-view.scrollX.toFloat(), -view.scrollY.toFloat())
            view.draw(canvas)
            canvas.restore()
        }
        bmp
    } else null
}

internal fun MyScreenshareProducerWebView.getSnapshot(): Bitmap? {
    return drawBitmap(this, width, height)
}

internal fun drawBitmap(
    view: View,
    advancedAnnotationsContainer: ViewGroup?,
    width: Int,
    height: Int
): Bitmap? {
    return if (width > 0 && height > 0) {
        val bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        Canvas(bmp).let { canvas ->
            view.draw(canvas)
            // Drawn after the view so the annotations appear on top of it.
            advancedAnnotationsContainer?.draw(canvas)
        }

        bmp
    } else null
}

internal fun MyScreenshareConsumerView.getSnapshot(): Bitmap? {
    return drawBitmap(this, null,  width, height)
}

internal fun MyVideoConsumerView.getSnapshot(): Bitmap? {
    return drawBitmap(this, this.advancedAnnotationsContainer, width, height)
}

internal fun ProgressivexImageView.getSnapshot(): Bitmap? {
    return drawBitmap(this, this.advancedAnnotationsContainer, width, height)
}
