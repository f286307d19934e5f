/*
 * Hosts the media capture flow: it reads validated capture parameters from the fragment arguments
 * and builds the view model through an injected factory that receives those parameters. Permission
 * results, gallery picks and back presses are forwarded to the view model. Its state stream
 * decides which child fragment fills the container or which gallery picker opens. Its event stream
 * triggers permission requests, the preview screen, cancellation, or delivery of the final result
 * through a shared listener. Injection and argument parsing in onCreate must happen before the
 * view model is first touched.
 */
package com.lanmezo.mediacapture.presenter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.VisibleForTesting
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.lanmezo.mediacapture.R
import com.lanmezo.mediacapture.databinding.FragmentMediaCaptureBinding
import com.lanmezo.mediacapture.di.inject
import com.lanmezo.mediacapture.domain.entities.Media
import com.lanmezo.mediacapture.presenter.item.MediaCaptureError
import com.lanmezo.mediacapture.presenter.item.MediaCaptureParameters
import com.lanmezo.mediacapture.presenter.views.camera.CameraFragment
import com.lanmezo.mediacapture.presenter.views.multimedia.MultiMediaFragment
import com.lanmezo.mediacapture.presenter.views.preview.PreviewFragment
import com.lanmezo.pratik.KeyEvent
import com.lanmezo.pratik.Result
import com.lanmezo.pratik.extensions.setOnKeyListeners
import com.lanmezo.pratik.logs.Logger
import com.lanmezo.pratik.permission.registerForPermissions
import com.lanmezo.pratik.permission.requestPermissions
import javax.inject.Inject
import timber.log.Timber
import unnamed.ComposeHelpers

class MediaCaptureFragment : Fragment() {

    private lateinit var binding: FragmentMediaCaptureBinding

    @Inject
    internal lateinit var viewModelFactory: MediaCaptureViewModel.Factory

    /**
     * The factory lambda runs lazily on first access, so both lateinit fields it reads must
     * already be set, which onCreate does before any use of viewModel. The shared factory instance
     * is mutated with the current parameters before it creates the model.
     */
    private val viewModel: MediaCaptureViewModel by viewModels {
        viewModelFactory.apply { this.mediaCaptureParameters = this@MediaCaptureFragment.mediaCaptureParameters }
    }
    private lateinit var mediaCaptureParameters: MediaCaptureParameters
    private lateinit var observer: MediaCaptureLifecycleObserver

    private fun multiMediaFragment(state: MediaCaptureState.MultiChoice): Fragment {
        return MultiMediaFragment.Args(
            sources = state.sources
        ).newInstance()
    }

    /**
     * Construction fails with IllegalArgumentException unless at least one source and at least one
     * media type are allowed. For example, camera allowed with only video allowed passes, while
     * gallery image allowed with both photo and video disallowed fails the second check.
     */
    class Args(val mediaCaptureParameters: MediaCaptureParameters) {

        init {
            require(
                mediaCaptureParameters.isCameraAllowed ||
                        mediaCaptureParameters.isGalleryVideoAllowed ||
                        mediaCaptureParameters.isGalleryImageAllowed
            ) {
                "At least one source (Camera/Gallery) must be allowed"
            }
            require(
                mediaCaptureParameters.isPhotoAllowed ||
                        mediaCaptureParameters.isVideoAllowed
            ) {
                "At least one media type (Photo/Video) must be allowed"
            }
        }

        fun newInstance(): MediaCaptureFragment {
            val fragment = MediaCaptureFragment()
            fragment.arguments =
                Bundle().apply { putParcelable(MEDIA_CONFIG, mediaCaptureParameters) }
            return fragment
        }

        companion object {
            private const val MEDIA_CONFIG =
                "com.lanmezo.mediacapture.presenter.MediaCaptureFragment.MEDIA_CONFIG"

            /**
             * Building Args here re-runs the init checks, so a stored configuration that allows no
             * source or no media type is rejected on restore as well.
             */
            fun deserialize(bundle: Bundle?): Args {
                requireNotNull(bundle) {
                    "An argument must be provided, use MediaCaptureFragment.Args"
                }

                val mediaConfig = bundle.getParcelable<MediaCaptureParameters>(MEDIA_CONFIG)
                requireNotNull(mediaConfig) {
                    "A mediaConfig must be provided, use MediaCaptureFragment.Args"
                }
                return Args(mediaCaptureParameters = mediaConfig)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        inject(this)
        mediaCaptureParameters = Args.deserialize(arguments).mediaCaptureParameters

        // Only the permission results are passed on; the second callback argument is ignored.
        registerForPermissions { permissions, _ ->
            viewModel.onRequestPermissionsResult(permissions)
        }

        val message = "Start MediaCapture, config=$mediaCaptureParameters"
        // A failure while logging is reported through logError instead of escaping and aborting
        // onCreate.
        try {
            Timber.d(null as Throwable?, message, null)
        } catch (e: Exception) {
            ComposeHelpers.logError("Unable to log: ", message, Logger.tag, e)
        }

        // A null uri means the picker returned no media, which is handled like a back press.
        observer = MediaCaptureLifecycleObserver(requireActivity().activityResultRegistry) { uri ->
            if (uri != null) {
                viewModel.onMediaSelected(uri)
            } else {
                viewModel.onBackPressed()
            }
        }.also {
            // Registering with the fragment lifecycle lets the observer follow this fragment's
            // lifecycle callbacks.
            lifecycle.addObserver(it)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentMediaCaptureBinding.inflate(inflater)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // The back key mapping is installed again on every resume.
        binding.root.setOnKeyListeners(
            mapOf(
                KeyEvent.BackButton to { viewModel.onBackPressed() }
            )
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observing with viewLifecycleOwner detaches these observers when the view is destroyed
        // and resubscribes them on a recreated view.
        viewModel.event.observe(viewLifecycleOwner) { event -> onEvent(event) }
        viewModel.state.observe(viewLifecycleOwner) { state -> onStateChange(state) }
    }

    @VisibleForTesting
    internal fun onEvent(event: Event): Unit? =
        when (event) {
            is Event.OnRequestPermissions -> requestPermissions(event.permissions)
            is Event.OnPreview -> onPreview(event)
            Event.OnCancel -> onCancel()
            is Event.OnResult -> resultListener?.invoke(event.result)
        }

    @VisibleForTesting
    internal fun onStateChange(state: MediaCaptureState) {
        // Camera and multi-choice states swap the container's child fragment and push a back stack
        // entry. Gallery-only states leave the children unchanged and launch the system picker
        // through the observer.
        when (state) {
            is MediaCaptureState.CameraOnly -> {
                childFragmentManager.beginTransaction()
                    .replace(R.id.container, CameraFragment())
                    .addToBackStack(null)
                    .commit()
            }

            is MediaCaptureState.MultiChoice -> {
                childFragmentManager.beginTransaction()
                    .replace(R.id.container, multiMediaFragment(state))
                    .addToBackStack(null)
                    .commit()
            }

            is MediaCaptureState.GalleryPhotoOnly -> observer.selectPhoto()
            is MediaCaptureState.GalleryVideoOnly -> observer.selectVideo()
        }
    }

    /**
     * Shows the captured media in a preview screen
     */
    private fun onPreview(event: Event.OnPreview) {
        childFragmentManager
            .beginTransaction()
            .setReorderingAllowed(true)
            .replace(R.id.container, PreviewFragment.Args(event.media).newInstance())
            .addToBackStack(null)
            .commit()
    }

    /**
     * Pops the child back stack and re-applies the current state
     */
    private fun onCancel() {
        // The pop is asynchronous, so the state re-applied next pushes a fresh child or reopens
        // the picker. This reproduces the entry screen for the current state.
        childFragmentManager.popBackStack()
        viewModel.state.value?.let(this::onStateChange)
    }

    companion object {
        /**
         * Lives in the companion, so one listener is shared by every instance and must be assigned
         * by the caller before a result is emitted.
         */
        var resultListener: ((Result<Media, MediaCaptureError>) -> Unit)? = null
    }
}
