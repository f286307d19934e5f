/*
 * Image sizing helpers: the scale factor caps the longer side at a maximum and never enlarges, the
 * scaled size applies that factor, an orientation of 90 swaps width and height, and a bitmap can
 * be re-encoded as JPEG.
 */
package com.lanmezo.pratik.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Size

import java.io.ByteArrayOutputStream

import kotlin.math.max
import kotlin.math.min

/**
 * For 4000x3000 and maxSize 1000 the factor is 0.25, while smaller images get 1.
 */
fun calculateScaleFactor(size: Size, maxSize: Int): Float {
    return min(maxSize.toFloat() / max(size.width, size.height), 1f)
}

fun calculateScaledSize(size: Size, scaleFactor: Float): Size {
    return Size((size.width * scaleFactor).toInt(), (size.height * scaleFactor).toInt())
}

fun getSizeFromOrientation(originalWidth: Int, originalHeight: Int, orientation: Int): Size {
    val backendBaseOrientation = 90
    val needSwitchWidthWithHeight = backendBaseOrientation == orientation
    return if (needSwitchWidthWithHeight) {
        Size(originalHeight, originalWidth)
    } else {
        Size(originalWidth, originalHeight)
    }
}

fun resizeBitmap(originalBitmap: Bitmap, quality: Int): Bitmap {
    val byteArrayBitmapStream = ByteArrayOutputStream()
    originalBitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayBitmapStream)
    // The original is recycled here, so callers must not draw or reuse it after this call.
    originalBitmap.recycle()
    val outputBitmap = BitmapFactory.decodeByteArray(
        byteArrayBitmapStream.toByteArray(),
        0,
        byteArrayBitmapStream.size()
    )
    return outputBitmap
}
