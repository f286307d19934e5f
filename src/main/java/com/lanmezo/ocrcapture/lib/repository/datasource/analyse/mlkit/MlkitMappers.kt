/*
 * Converts a camera Image to a Bitmap and maps ML Kit's Text result into ImageAnalysis. toBitmap
 * packs two planes into an NV21 array, compresses it to JPEG at quality 50 and decodes that back
 * into a Bitmap. The Text mappers copy text and boxes level by level.
 */
package com.lanmezo.ocrcapture.lib.repository.datasource.analyse.mlkit

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Rect
import android.graphics.YuvImage
import android.media.Image

import com.google.mlkit.vision.text.Text
import com.lanmezo.ocrcapture.lib.repository.datasource.analyse.ImageAnalysis

import java.io.ByteArrayOutputStream

fun Image.toBitmap(): Bitmap {
    val yBuffer = planes[0].buffer // Y
    val vuBuffer = planes[2].buffer // VU

    val ySize = yBuffer.remaining()
    val vuSize = vuBuffer.remaining()

    val nv21 = ByteArray(ySize + vuSize)

    // NV21 stores all Y bytes first, followed by interleaved V and U, so plane 0 fills the array
    // from 0 and plane 2 from offset ySize.
    yBuffer.get(nv21, 0, ySize)
    vuBuffer.get(nv21, ySize, vuSize)

    val yuvImage = YuvImage(nv21, ImageFormat.NV21, this.width, this.height, null)
    val out = ByteArrayOutputStream()
    yuvImage.compressToJpeg(Rect(0, 0, yuvImage.width, yuvImage.height), 50, out)
    val imageBytes: ByteArray = out.toByteArray()
    return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
}
/**
 * The focus rectangle starts at the origin; for example, a 640x200 cropped bitmap gives Rect(0, 0,
 * 640, 200).
 */
fun Text.toImageAnalysis(focusWith: Int, focusHeight: Int): ImageAnalysis = ImageAnalysis(
    focus = Rect(0, 0, focusWith, focusHeight),
    text = this.text,
    blocks = this.textBlocks.map { it.toBlock() }
)

private fun Text.TextBlock.toBlock(): ImageAnalysis.Block = ImageAnalysis.Block(
    text = this.text,
    boundingBox = this.boundingBox,
    lines = this.lines.map { it.toLine() }
)

private fun Text.Line.toLine(): ImageAnalysis.Line = ImageAnalysis.Line(
    text = this.text,
    boundingBox = this.boundingBox,
    elements = this.elements.map { it.toElement() }
)

private fun Text.Element.toElement(): ImageAnalysis.Element = ImageAnalysis.Element(
    text = this.text,
    boundingBox = this.boundingBox,
)
