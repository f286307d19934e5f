package com.lanmezo.mediacapture.di

import com.lanmezo.core.getLanmeZoComponent
import com.lanmezo.getmedia.di.mediaComponent
import com.lanmezo.mediacapture.presenter.MediaCaptureFragment

import java.lang.ref.WeakReference

/**
 * Held weakly so the component can be collected once no injected fragment keeps it reachable; a
 * fresh one is built on the next request.
 */
private var mediaCaptureComponentReference: WeakReference<MediaCaptureComponent> = WeakReference(null)

private fun getMediaCaptureComponent(): MediaCaptureComponent {
    // The referent is read once into a local, so a collection between the check and the use cannot
    // yield null.
    return mediaCaptureComponentReference.get()
        ?: newMediaCaptureComponentInstance().also { newComponentInstance ->
            mediaCaptureComponentReference = WeakReference(newComponentInstance)
        }
}

fun inject(mediaCaptureFragment: MediaCaptureFragment) {
    getMediaCaptureComponent().inject(mediaCaptureFragment)
}

/**
 * Built from the current LanmeZo and media components, so a rebuilt instance picks up whatever
 * those return at that time.
 */
private fun newMediaCaptureComponentInstance(): MediaCaptureComponent {
    return DaggerMediaCaptureComponent
        .builder()
        .lanmeZoComponent(getLanmeZoComponent())
        .mediaComponent(mediaComponent)
        .build()
}
