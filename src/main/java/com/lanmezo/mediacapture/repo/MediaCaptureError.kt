/*
 * Sealed error type carried by failed capture and resize results, with one subclass per failure
 * kind.
 */
package com.lanmezo.mediacapture.repo

sealed class MediaCaptureError : Exception() {

    class VideoCaptureError(
        message: String? = null
    ) : MediaCaptureError()
    class ResizerLibError(
        msg: String? = null
    ) : MediaCaptureError()
    class MediaCaptureException(exception: Exception) : MediaCaptureError()

}
