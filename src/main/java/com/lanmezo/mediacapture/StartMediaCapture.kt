/*
 * Builds the media capture screen preset for one source: camera photo, gallery video or gallery
 * photo. Each factory fills a MediaCaptureParameters, wraps it in MediaCaptureFragment.Args and
 * returns the fragment made by newInstance, so callers never assemble the flags themselves.
 */
package com.lanmezo.mediacapture

import com.lanmezo.mediacapture.presenter.MediaCaptureFragment
import com.lanmezo.mediacapture.presenter.item.MediaCaptureParameters

object StartMediaCapture {

    /**
     * Only the camera and photo flags are on, and the trailing positional values are null or
     * false.
     */
    fun forCameraPhoto(): MediaCaptureFragment =
        MediaCaptureFragment
            .Args(
                mediaCaptureParameters = MediaCaptureParameters(
                    isCameraAllowed = true,
                    isGalleryVideoAllowed = false,
                    isGalleryImageAllowed = false,
                    isPhotoAllowed = true,
                    null,
                    null,
                    false,
                    null,
                    null
                )
            ).newInstance()

    /**
     * Only the gallery-video flag is on, and this is the only factory here that passes true as the
     * seventh positional argument.
     */
    fun forGalleryVideo(): MediaCaptureFragment =
        MediaCaptureFragment
            .Args(
                mediaCaptureParameters = MediaCaptureParameters(
                    isCameraAllowed = false,
                    isGalleryVideoAllowed = true,
                    isGalleryImageAllowed = false,
                    isPhotoAllowed = false,
                    null,
                    null,
                    true,
                    null,
                    null
                )
            ).newInstance()

    /**
     * Gallery images with photos allowed, while camera and gallery video stay off.
     */
    fun forGalleryPhoto(): MediaCaptureFragment =
        MediaCaptureFragment
            .Args(
                mediaCaptureParameters = MediaCaptureParameters(
                    isCameraAllowed = false,
                    isGalleryVideoAllowed = false,
                    isGalleryImageAllowed = true,
                    isPhotoAllowed = true,
                    null,
                    null,
                    false,
                    null,
                    null
                )
            ).newInstance()
}
