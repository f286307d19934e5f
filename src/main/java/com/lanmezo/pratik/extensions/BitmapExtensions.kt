/*
 * Bitmap helpers that crop around the centre, rotate by a given angle, and encode compressed bytes
 * as a Base64 string.
 */
package com.lanmezo.pratik.extensions

import android.graphics.Bitmap
import android.graphics.Matrix
import android.util.Base64
import java.io.ByteArrayOutputStream

fun Bitmap.crop(widthPercent: Float, heightPercent: Float): Bitmap {
    // The percents are fractions of each side. For example, a 1000x800 bitmap with 0.5 and 0.5
    // gives a 500x400 area starting at (250, 200). Values above 1 make the offset negative, and
    // createBitmap then throws.
    val targetWidth: Int = (this.width * widthPercent).toInt()
    val targetHeight: Int = (this.height * heightPercent).toInt()
    return Bitmap.createBitmap(
        this,
        (this.width - targetWidth)/ 2, (this.height - targetHeight)/ 2,
        targetWidth, targetHeight
    )
}

fun Bitmap.rotate(degrees: Int): Bitmap {
    val width = width
    val height = height
    val matrix = Matrix()
    matrix.setRotate(degrees.toFloat())

    // Passing true turns on filtering, which smooths the result. At 90 or 270 degrees the output's
    // width and height are swapped.
    return Bitmap.createBitmap(this, 0, 0, width, height, matrix, true)
}

fun Bitmap.toBase64(format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG, quality: Int = 100): String {
    val stream = ByteArrayOutputStream()
    this.compress(format, quality, stream)
    // NO_WRAP keeps the encoded string on one line with no line breaks.
    return Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP).also {
        stream.close()
    }
}
