/*
 * Video gallery: item clicks go to onVideoSelected, the video library icon is shown, and
 * videoGalleryState is observed for as long as the view lifecycle lasts.
 */
package com.lanmezo.mediacapture.presenter.views.gallery

import android.os.Bundle
import android.view.View
import com.lanmezo.mediacapture.R
import com.lanmezo.mediacapture.presenter.GalleryStateObserver

class GalleryVideoFragment : GalleryFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // super attaches the adapter before observing starts here.
        super.onViewCreated(view, savedInstanceState)
        adapter.onItemClickListener = { viewModel.onVideoSelected(it) }
        icon.setImageResource(R.drawable.ic_video_library)
        viewModel.videoGalleryState.observe(viewLifecycleOwner, GalleryStateObserver(this))
    }
}
