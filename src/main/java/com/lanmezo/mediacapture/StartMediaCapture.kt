package com.lanmezo.mediacapture

import com.lanmezo.mediacapture.presenter.MediaCaptureFragment
import com.lanmezo.mediacapture.presenter.item.MediaCaptureParameters

/**
 * Factory entry points that each build a MediaCaptureFragment with a fixed combination of camera
 * and gallery switches.
 */
object StartMediaCapture {

    /**
     * Camera preview with the take-picture control; both gallery sources are off.
     */
    fun forCameraPhoto(): MediaCaptureFragment =
        MediaCaptureFragment
            .Args(
                parameters = MediaCaptureParameters(
                    showCameraPreview = true,
                    showGalleryVideo = false,
                    showGalleryPhoto = false,
                    showTakePicture = true,
                    null,
                    null,
                    false,
                    null,
                    null
                )
            ).newInstance()

    /**
     * Gallery video only, with no camera preview and no take-picture control; the seventh
     * positional argument is true here, unlike the photo variants.
     */
    fun forGalleryVideo(): MediaCaptureFragment =
        MediaCaptureFragment
            .Args(
                parameters = MediaCaptureParameters(
                    showCameraPreview = false,
                    showGalleryVideo = true,
                    showGalleryPhoto = false,
                    showTakePicture = false,
                    null,
                    null,
                    true,
                    null,
                    null
                )
            ).newInstance()

    /**
     * Gallery photo with the take-picture control shown, but without a camera preview.
     */
    fun forGalleryPhoto(): MediaCaptureFragment =
        MediaCaptureFragment
            .Args(
                parameters = MediaCaptureParameters(
                    showCameraPreview = false,
                    showGalleryVideo = false,
                    showGalleryPhoto = true,
                    showTakePicture = true,
                    null,
                    null,
                    false,
                    null,
                    null
                )
            ).newInstance()
}
