package com.lanmezo.mediacapture.presenter

import androidx.lifecycle.Observer
import com.lanmezo.mediacapture.presenter.views.gallery.GalleryFragment

/**
 * Hands each gallery state to the gallery fragment that shows it.
 */
internal class GalleryStateObserver(private val galleryFragment: GalleryFragment) : Observer<GalleryState> {
    override fun onChanged(value: GalleryState) = galleryFragment.onGalleryStateChange(value)
}
