/*
 * Capture mode: gallery photos only, gallery videos only, camera only, or several sources.
 */
package com.lanmezo.mediacapture.presenter

internal sealed class MediaCaptureState {
    object GalleryPhotoOnly : MediaCaptureState()
    object GalleryVideoOnly : MediaCaptureState()
    object CameraOnly : MediaCaptureState()
    class MultiChoice(
        val sources: List<Source>
    ) : MediaCaptureState()
}
