/*
 * Shows a captured media item with send and cancel buttons and passes the user's choice to a view
 * model shared with the parent fragment. The media travels in the arguments bundle, written by
 * Args.newInstance and read back by Args.deserialize. The enter transition waits for the preview
 * image to load. The view model's preview state shows a progress overlay and locks both buttons
 * while loading.
 */
package com.lanmezo.mediacapture.presenter.views.preview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.lanmezo.mediacapture.databinding.FragmentPreviewBinding
import com.lanmezo.mediacapture.domain.entities.Media
import com.lanmezo.mediacapture.presenter.MediaCaptureViewModel
import com.lanmezo.mediacapture.presenter.PreviewState
import com.lanmezo.pratik.extensions.load
import com.lanmezo.pratik.misc.doNothing

class PreviewFragment : Fragment() {
    /**
     * Scoped to the parent fragment, so this is the parent's view model instance;
     * requireParentFragment throws if the fragment is not nested in another fragment.
     */
    private val viewModel: MediaCaptureViewModel by viewModels(
        ownerProducer = { requireParentFragment() }
    )

    private lateinit var binding: FragmentPreviewBinding
    private val progressLayout: ConstraintLayout get() = binding.progressLayout
    /**
     * Deserialized on first access, which throws IllegalArgumentException if the fragment was not
     * built through Args.newInstance.
     */
    private val media by lazy { Args.deserialize(arguments).media }

    private fun onPreviewState(previewState: PreviewState) = when(previewState) {
        is PreviewState.Idle -> {
            progressLayout.isVisible = false
            binding.send.isEnabled = true
            binding.cancel.isEnabled = true
        }
        is PreviewState.Loading -> {
            progressLayout.isVisible = true
            binding.send.isEnabled = false
            binding.cancel.isEnabled = false
        }
        is PreviewState.Finished -> doNothing()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Held until the callback passed to load at the next steps calls
        // startPostponedEnterTransition.
        postponeEnterTransition()
        binding = FragmentPreviewBinding.inflate(layoutInflater)
        binding.preview.load(media.uri, { startPostponedEnterTransition() })
        return binding.root
    }



    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bound to the view lifecycle, so state updates stop once the view is destroyed.
        viewModel.previewState.observe(viewLifecycleOwner, ::onPreviewState)
        binding.send.setOnClickListener { viewModel.send(media) }
        binding.cancel.setOnClickListener { viewModel.cancel() }
    }

    class Args(val media: Media) {
        fun newInstance() : PreviewFragment =
            PreviewFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(MEDIA, this@Args.media)
                }
            }

        companion object {
            private const val MEDIA = "com.lanmezo.mediacapture.presenter.views.preview.PreviewFragment.MEDIA"

            fun deserialize(bundle: Bundle?) : Args {
                // A missing bundle and a missing media entry both throw, with different messages.
                if (bundle == null) throw IllegalArgumentException("An argument must be provided, use PreviewFragment.Args")
                val media = bundle.getParcelable<Media>(MEDIA) ?: throw IllegalArgumentException("A file must be provided, use PreviewFragment.Args")
                return Args(media = media)
            }
        }
    }

    companion object {
        /**
         * Both handlers do the same as the listeners set in onViewCreated; the view argument is
         * ignored.
         */
        @JvmStatic
        fun onFirstViewClick(fragment: PreviewFragment, @Suppress("UNUSED_PARAMETER") view: View) = fragment.viewModel.send(fragment.media)

        @JvmStatic
        fun onSecondViewClick(fragment: PreviewFragment, @Suppress("UNUSED_PARAMETER") view: View) = fragment.viewModel.cancel()
    }
}
