/*
 * Translates between the digital-flow local-action types and the media capture module's types, in
 * both directions. A media capture request becomes an event that carries capture parameters for
 * the UI. The capture outcome comes back through either the error mapper or the success mapper.
 * The success mapper embeds a caller-supplied bitmap as a data URI and converts the source and
 * type enums.
 */
package com.lanmezo.digitalflow.repository.localactions.mediacapture

import android.graphics.Bitmap

import com.lanmezo.digitalflow.repository.LocalActionRequest
import com.lanmezo.digitalflow.repository.LocalActionResponse
import com.lanmezo.digitalflow.ui.DigitalFlowEvent
import com.lanmezo.mediacapture.domain.entities.Media
import com.lanmezo.mediacapture.presenter.item.MediaCaptureError
import com.lanmezo.mediacapture.presenter.item.MediaCaptureParameters
import com.lanmezo.pratik.extensions.toBase64

/**
 * Maps each capture-module source one-to-one onto the response enum; with no else branch, a new
 * source value stops compilation here until it is mapped.
 */
private fun com.lanmezo.mediacapture.domain.entities.MediaSource.toMediaCaptureMediaSource() = when (this) {
    com.lanmezo.mediacapture.domain.entities.MediaSource.Gallery -> LocalActionResponse.Success.MediaCapture.MediaSource.Gallery
    com.lanmezo.mediacapture.domain.entities.MediaSource.Camera -> LocalActionResponse.Success.MediaCapture.MediaSource.Camera
}

private fun com.lanmezo.mediacapture.domain.entities.MediaType.toMediaCaptureMediaType() = when (this) {
    com.lanmezo.mediacapture.domain.entities.MediaType.Photo -> LocalActionResponse.Success.MediaCapture.MediaType.Photo
    com.lanmezo.mediacapture.domain.entities.MediaType.Video -> LocalActionResponse.Success.MediaCapture.MediaType.Video
}

/**
 * Copies the nine flags and limits field by field, with no validation or defaults, so a new
 * request limit reaches the capture screen only if it is also added here.
 */
internal fun LocalActionRequest.ExpectedResponse.MediaCapture.toMediaCaptureParameters() = DigitalFlowEvent.StartLocalAction.OnMediaCaptureRequest(
    mediaCaptureParameters = MediaCaptureParameters(
        isCameraAllowed = isCameraAllowed,
        isPhotoAllowed = isPhotoAllowed,
        isVideoAllowed = isVideoAllowed,
        isGalleryImageAllowed = isGalleryImageAllowed,
        isGalleryVideoAllowed = isGalleryVideoAllowed,
        photoMaxSize = photoMaxSize,
        photoTargetWeight = photoTargetWeight,
        videoMaxSize = videoMaxSize,
        maxDuration = maxDuration
    )
)

/**
 * Only BackPressed and PermissionDenied get their own failure kinds; every other capture error
 * collapses into an internal failure, and each failure carries the original request.
 */
internal fun MediaCaptureError.toSdfLocalActionError(request: LocalActionRequest.ExpectedResponse.MediaCapture) = when (this) {
    MediaCaptureError.MediaCaptureException -> LocalActionResponse.Failure.Internal(request)
    MediaCaptureError.BackPressed -> LocalActionResponse.Failure.UserCanceled(request)
    MediaCaptureError.PermissionDenied -> LocalActionResponse.Failure.PermissionDenied(request)
    MediaCaptureError.Camera -> LocalActionResponse.Failure.Internal(request)
    MediaCaptureError.ResizerLibError -> LocalActionResponse.Failure.Internal(request)
    MediaCaptureError.VideoCaptureError -> LocalActionResponse.Failure.Internal(request)
    MediaCaptureError.Unknown -> LocalActionResponse.Failure.Internal(request)
}

/**
 * The base64 payload comes from the passed bitmap rather than the media file, while the MIME type
 * comes from the media; with mimeType image/jpeg the field reads data:image/jpeg;base64, followed
 * by the encoded bitmap.
 */
internal fun Media.toSdfLocalActionResponseMediaCapture(
    request: LocalActionRequest.ExpectedResponse.MediaCapture,
    bitmap: Bitmap
) = LocalActionResponse.Success.MediaCapture(
    request = request,
    uri = this.uri,
    media64 = "data:${this.mimeType};base64,${bitmap.toBase64()}",
    extension = this.extension,
    type = this.type.toMediaCaptureMediaType(),
    source = this.source.toMediaCaptureMediaSource()
)
