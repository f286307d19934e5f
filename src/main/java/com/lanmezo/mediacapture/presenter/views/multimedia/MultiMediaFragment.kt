/*
 * Shows a media source picker driven by the fragment arguments. Photo and video gallery sources
 * reveal their buttons, and a camera source swaps a CameraFragment into the main container.
 * Gallery picks go through a lifecycle observer registered on the activity's result registry. Each
 * non-null Uri goes to a view model scoped to viewModelOwner, so it can be shared with other
 * screens. Args builds the argument bundle and reads it back.
 */
package com.lanmezo.mediacapture.presenter.views.multimedia

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.lanmezo.mediacapture.R
import com.lanmezo.mediacapture.databinding.FragmentMultiMediaBinding
import com.lanmezo.mediacapture.presenter.MediaCaptureLifecycleObserver
import com.lanmezo.mediacapture.presenter.MediaCaptureViewModel
import com.lanmezo.mediacapture.presenter.Source
import com.lanmezo.mediacapture.presenter.extensions.viewModelOwner
import com.lanmezo.mediacapture.presenter.views.camera.CameraFragment

class MultiMediaFragment : Fragment() {

    private lateinit var binding: FragmentMultiMediaBinding
    private lateinit var observer: MediaCaptureLifecycleObserver

    private val viewModel: MediaCaptureViewModel by viewModels(ownerProducer = {
        viewModelOwner
    })

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentMultiMediaBinding.inflate(inflater)

        // Created and added to the lifecycle here, before onViewCreated attaches the click
        // listeners that call it. A cancelled pick yields null and is dropped.
        observer = MediaCaptureLifecycleObserver(requireActivity().activityResultRegistry) { uri: Uri? ->
            uri?.let { viewModel.onMediaSelected(it) }
        }
        lifecycle.addObserver(observer)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        Args.deserialize(arguments).sources.forEach {
            when (it) {
                Source.Camera -> {
                    // Replaces whatever occupies R.id.main in the parent fragment manager with a
                    // new CameraFragment.
                    parentFragmentManager.beginTransaction()
                        .replace(R.id.main, CameraFragment())
                        .commit()
                }

                Source.GalleryPhoto -> binding.photoLibrary.visibility = View.VISIBLE
                Source.GalleryVideo -> binding.videoLibrary.visibility = View.VISIBLE
                else -> { // ignore
                }
            }
        }

        binding.photoLibrary.setOnClickListener { observer.selectPhoto() }
        binding.videoLibrary.setOnClickListener { observer.selectVideo() }
    }

    class Args(
        val sources: List<Source>
    ) {

        /**
         * Stores the source list under MULTI_MEDIA_MODS as a parcelable ArrayList, the form that
         * deserialize reads back.
         */
        fun newInstance() = MultiMediaFragment().apply {
            arguments = Bundle().apply {
                putParcelableArrayList(MULTI_MEDIA_MODS, ArrayList(this@Args.sources))
            }
        }

        companion object {

            private const val MULTI_MEDIA_MODS =
                "com.lanmezo.mediacapture.presenter.views.multimedia.MultiMediaFragment.MULTI_MEDIA_MODS"

            /**
             * Throws IllegalArgumentException when the bundle or the list is missing. An empty
             * list is accepted, and then no source is shown.
             */
            fun deserialize(bundle: Bundle?) = bundle.let {
                requireNotNull(it) { "An argument must be provided, use MultiMediaFragment.Args" }
                requireNotNull(it.getParcelableArrayList<Source>(MULTI_MEDIA_MODS)) {
                    "A mod list must be provided, use MultiMediaFragment.Args"
                }
            }.let { sources ->
                Args(sources)
            }
        }
    }
}
