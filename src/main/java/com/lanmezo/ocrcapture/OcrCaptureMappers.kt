/*
 * Converts repository-level OCR values into the capture module's own result and error types.
 */
package com.lanmezo.ocrcapture

import com.lanmezo.ocrcapture.item.OcrCapture
import com.lanmezo.ocrcapture.item.OcrCaptureError
import com.lanmezo.ocrcapture.lib.repository.item.OcrCaptureRepoError

internal fun String.toOcrCaptureResult(): OcrCapture {
    return OcrCapture(this)
}

/**
 * Each new repository error case needs its own branch in this when.
 */
internal fun OcrCaptureRepoError.toOcrCaptureError(): OcrCaptureError {
    return when (this) {
        OcrCaptureRepoError.Unknown -> OcrCaptureError.Unknown
    }
}
