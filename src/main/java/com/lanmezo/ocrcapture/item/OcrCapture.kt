/*
 * Result value carrying the recognized text from one capture.
 */
package com.lanmezo.ocrcapture.item

data class OcrCapture(
    val text: String,
)
