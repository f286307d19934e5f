/*
 * A sealed set of singleton failure kinds, so a `when` expression that lists every case needs no
 * else branch.
 */
package com.lanmezo.mediacapture.presenter.item

sealed class MediaCaptureError {
    object Camera : MediaCaptureError()
    object VideoCaptureError : MediaCaptureError()
    object MediaCaptureException : MediaCaptureError()
    object PermissionDenied : MediaCaptureError()
    object BackPressed : MediaCaptureError()
    object Unknown : MediaCaptureError()
    object ResizerLibError : MediaCaptureError()
}
