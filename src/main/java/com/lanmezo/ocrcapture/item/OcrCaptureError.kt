/*
 * Sealed, so a when over these three cases can be exhaustive.
 */
package com.lanmezo.ocrcapture.item

sealed class OcrCaptureError {
    object BackPressed : OcrCaptureError()
    object Unknown : OcrCaptureError()
    object PermissionDenied : OcrCaptureError()
}
