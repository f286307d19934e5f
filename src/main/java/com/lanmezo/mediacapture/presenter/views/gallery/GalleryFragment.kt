/*
 * Displays a gallery that switches between a pending indicator and a recycler view as GalleryState
 * values are passed to onGalleryStateChange. onCreateView inflates the binding, and onViewCreated
 * attaches the shared adapter; subclasses then set click handling, the icon and an observer. The
 * view model is scoped to viewModelOwner.
 */
package com.lanmezo.mediacapture.presenter.views.gallery

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.lanmezo.mediacapture.databinding.FragmentGalleryBinding
import com.lanmezo.mediacapture.presenter.GalleryState
import com.lanmezo.mediacapture.presenter.MediaCaptureViewModel
import com.lanmezo.mediacapture.presenter.extensions.viewModelOwner

abstract class GalleryFragment : Fragment() {

    val viewModel: MediaCaptureViewModel by viewModels(ownerProducer = { viewModelOwner })

    /**
     * Set in onCreateView; the view getters below throw if they are read before then.
     */
    private lateinit var binding: FragmentGalleryBinding

    val adapter = GalleryRecyclerAdapter()

    private val pending get() = binding.pending

    private val recyclerView get() = binding.galleryRecyclerView

    val icon get() = binding.icon

    private fun onLoadedState(state: GalleryState.Loaded) {
        recyclerView.visibility = View.VISIBLE
        pending.visibility = View.GONE
        adapter.submitList(state.medias)
    }

    private fun onPendingState() {
        recyclerView.visibility = View.GONE
        pending.visibility = View.VISIBLE
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentGalleryBinding.inflate(layoutInflater)
        return binding.root
    }

    internal fun onGalleryStateChange(state: GalleryState) {
        when (state) {
            // Pending only hides the list; the adapter keeps its last items until the next Loaded
            // state.
            GalleryState.Pending -> onPendingState()
            is GalleryState.Loaded -> onLoadedState(state)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter is attached here, so subclasses call super before they set up the rest.
        recyclerView.adapter = adapter
    }
}
