package com.lanmezo.digitalflow.repository.javascript.localactions.mediacapture

import com.lanmezo.digitalflow.repository.LocalActionRequest
import com.lanmezo.digitalflow.repository.LocalActionResponse

/**
 * Gallery becomes one flag per media type, so a request listing Gallery without photo parameters
 * gets no gallery photo option.
 */
internal fun MediaCaptureRequestEntity.toLocalActionRequestMediaCapture() =

    with(parameters) {
        // Photo and video are enabled by the presence of their parameter objects, not by any flag
        // in the request.
        LocalActionRequest.ExpectedResponse.MediaCapture(

            callback = callback,

            hasCamera = MediaCaptureSourceEntity.Camera in sourceTypes,
            hasGalleryVideo = MediaCaptureSourceEntity.Gallery in sourceTypes && mediaTypes.video != null,
            hasGalleryPhoto = MediaCaptureSourceEntity.Gallery in sourceTypes && mediaTypes.photo != null,

            hasPhoto = mediaTypes.photo != null,
            maxPhotoSize = mediaTypes.photo?.maxSize,
            targetPhotoWeight = mediaTypes.photo?.targetWeight,

            hasVideo = mediaTypes.video != null,
            maxVideoSize = mediaTypes.video?.maxSize,
            maxVideoDuration = mediaTypes.video?.maxDuration,
        )
    }

/**
 * Media is sent back both inline as media64 and as the uri string, so the caller can use either.
 */
internal fun LocalActionResponse.Success.MediaCapture.toMediaCaptureResultEntity() =
    MediaCaptureResultEntity(
        success = MediaCaptureResultEntity.Success(
            type = type.toMediaCaptureTypesEntity(),
            extension = extension,
            source = source.toMediaCaptureSourceEntity(),
            media64 = media64,
            uri = uri.toString(),
        ))

/**
 * These when blocks have no else branch, so a new source or type value must be mapped here before
 * it compiles.
 */
private fun LocalActionResponse.Success.MediaCapture.MediaSource.toMediaCaptureSourceEntity() =
    when (this) {
        LocalActionResponse.Success.MediaCapture.MediaSource.Camera -> MediaCaptureSourceEntity.Camera
        LocalActionResponse.Success.MediaCapture.MediaSource.Gallery -> MediaCaptureSourceEntity.Gallery
    }

private fun LocalActionResponse.Success.MediaCapture.MediaType.toMediaCaptureTypesEntity() =
    when (this) {
        LocalActionResponse.Success.MediaCapture.MediaType.Photo -> MediaCaptureTypesEntity.Photo
        LocalActionResponse.Success.MediaCapture.MediaType.Video -> MediaCaptureTypesEntity.Video
    }
