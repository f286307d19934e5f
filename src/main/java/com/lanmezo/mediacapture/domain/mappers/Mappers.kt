/*
 * Converts repository MediaRepo values to domain Media and back.
 */
package com.lanmezo.mediacapture.domain.mappers

import com.lanmezo.mediacapture.domain.entities.Media
import com.lanmezo.mediacapture.domain.entities.MediaSource
import com.lanmezo.mediacapture.domain.entities.MediaType
import com.lanmezo.mediacapture.repo.MediaCaptureError
import com.lanmezo.mediacapture.repo.entities.MediaRepo
import com.lanmezo.mediacapture.repo.mappers.toExtension
import com.lanmezo.pratik.Result

/**
 * A success is mapped with the given type, so no MIME-based inference happens; an error passes
 * through unchanged.
 */
internal fun Result<MediaRepo, MediaCaptureError>.toMedia(
    type: MediaType,
    source: MediaSource,
): Result<Media, MediaCaptureError> = when (this) {
    is Result.Success -> Result.Success(success.toMedia(source, type))
    is Result.Error -> Result.Error(error)
}

/**
 * Only URI, MIME type and size are carried over; extension, type and source are dropped.
 */
internal fun Media.toMediaRepo() = MediaRepo(uri, mimeType, size)

/**
 * A null type is inferred from the MIME type: "video/mp4" contains "video" and gives Video, while
 * "image/jpeg" gives Photo.
 */
internal fun MediaRepo.toMedia(
    source: MediaSource,
    type: MediaType? = null,
) = Media(
    uri = uri,
    mimeType = mimeType,
    extension = mimeType.toExtension(),
    size = size,
    type = type ?: if (mimeType.contains("video")) MediaType.Video
    else MediaType.Photo,
    source = source,
)
