/*
 * OCR output as a tree: the full text, then blocks split into lines split into elements, each with
 * a nullable bounding box.
 */
package com.lanmezo.ocrcapture.lib.repository.datasource.analyse

import android.graphics.Rect

data class ImageAnalysis(
    val focus: Rect,
    val text: String,
    val blocks: List<Block>,
) {
    data class Block(
        val text: String,
        val boundingBox: Rect?,
        val lines: List<Line>,
    )

    data class Line(
        val text: String,
        val boundingBox: Rect?,
        val elements: List<Element>,
    )

    data class Element(
        val text: String,
        val boundingBox: Rect?,
    )
}
