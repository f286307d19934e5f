/*
 * Photo gallery: item clicks go to onPhotoSelected, the photo library icon is shown, and
 * photoGalleryState is observed for as long as the view lifecycle lasts.
 */
package com.lanmezo.mediacapture.presenter.views.gallery

import android.os.Bundle
import android.view.View
import com.lanmezo.mediacapture.R
import com.lanmezo.mediacapture.presenter.GalleryStateObserver

class GalleryPhotoFragment : GalleryFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // super attaches the adapter before observing starts here.
        super.onViewCreated(view, savedInstanceState)
        adapter.onItemClickListener = { viewModel.onPhotoSelected(it) }
        icon.setImageResource(R.drawable.ic_photo_library)
        viewModel.photoGalleryState.observe(viewLifecycleOwner, GalleryStateObserver(this))
    }
}
