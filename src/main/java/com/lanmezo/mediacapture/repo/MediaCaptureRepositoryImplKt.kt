package com.lanmezo.mediacapture.repo

private const val MIME_TYPE_JPEG = "image/jpeg"
private const val MIME_TYPE_MP4 = "video/mp4"
private const val DEFAULT_PHOTO_MIME_TYPE = MIME_TYPE_JPEG
private const val DEFAULT_VIDEO_MIME_TYPE = MIME_TYPE_MP4
/**
 * A scale factor of 1 leaves dimensions unchanged.
 */
private const val NO_SCALING = 1F
