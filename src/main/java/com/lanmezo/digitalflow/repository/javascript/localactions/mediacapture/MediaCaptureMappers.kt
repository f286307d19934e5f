/*
 * Converts media capture data between the JavaScript entities and the repository's local action
 * types. An incoming request becomes a MediaCapture expected response. Its allow flags depend on
 * which source types are listed and which media type blocks are non-null. An outgoing success is
 * flattened into a result entity, and two private mappers convert the source and the media type
 * one to one.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.mediacapture

import com.lanmezo.digitalflow.repository.LocalActionRequest
import com.lanmezo.digitalflow.repository.LocalActionResponse

/**
 * A null photo or video block disables that media type and leaves its limits null; e.g.
 * sourceTypes [Gallery] with only photo set gives gallery images allowed and both gallery video
 * and camera disallowed.
 */
internal fun MediaCaptureRequestEntity.toLocalActionRequestMediaCapture() =

    with(parameters) {
        LocalActionRequest.ExpectedResponse.MediaCapture(

            callback = callback,

            isCameraAllowed = MediaCaptureSourceEntity.Camera in sourceTypes,
            isGalleryVideoAllowed = MediaCaptureSourceEntity.Gallery in sourceTypes && mediaTypes.video != null,
            isGalleryImageAllowed = MediaCaptureSourceEntity.Gallery in sourceTypes && mediaTypes.photo != null,

            isPhotoAllowed = mediaTypes.photo != null,
            photoMaxSize = mediaTypes.photo?.maxSize,
            photoTargetWeight = mediaTypes.photo?.targetWeight,

            isVideoAllowed = mediaTypes.video != null,
            videoMaxSize = mediaTypes.video?.maxSize,
            maxDuration = mediaTypes.video?.maxDuration,
        )
    }

/**
 * The URI is passed in its string form, and media64 goes into the media field unchanged.
 */
internal fun LocalActionResponse.Success.MediaCapture.toMediaCaptureResultEntity() =
    MediaCaptureResultEntity(
        success = MediaCaptureResultEntity.Success(
            mediaType = type.toMediaCaptureTypesEntity(),
            fileExtension = extension,
            sourceType = source.toMediaCaptureSourceEntity(),
            media = media64,
            uri = uri.toString(),
        ))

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
