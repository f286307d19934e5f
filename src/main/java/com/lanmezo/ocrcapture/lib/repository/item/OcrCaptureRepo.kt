/*
 * Recognized text result: a focus rectangle plus text blocks, each with an optional box.
 */
package com.lanmezo.ocrcapture.lib.repository.item

import android.graphics.Rect

data class OcrCaptureRepo(
    val focus : Rect,
    val blocks : List<Block>
) {
    data class Block(val text: String, val boundingBox: Rect?)
}
