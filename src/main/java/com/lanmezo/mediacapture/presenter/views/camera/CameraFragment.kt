package com.lanmezo.mediacapture.presenter.views.camera

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ZoomState
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.lanmezo.mediacapture.R
import com.lanmezo.mediacapture.databinding.FragmentCameraBinding
import com.lanmezo.mediacapture.presenter.CameraAction
import com.lanmezo.mediacapture.presenter.CameraActionsState
import com.lanmezo.mediacapture.presenter.CameraState
import com.lanmezo.mediacapture.presenter.MediaCaptureViewModel
import com.lanmezo.mediacapture.presenter.extensions.viewModelOwner
import com.lanmezo.pratik.logs.Logger
import timber.log.Timber

/**
 * Fragment that is responsible to show camera and have controls.
 * Gather MediaCaptureViewModel data such as CameraState, CameraActionsState, Progress Indicator... to update view.
 * Data transfer between this fragment and camera service is handled by [MediaCaptureViewModel]
 *
 */
internal class CameraFragment: Fragment() {
    private lateinit var binding: FragmentCameraBinding
    private lateinit var mainAction: CameraAction
    private var sideAction: CameraAction? = null
    private lateinit var zoomStateObserver: Observer<ZoomState>
    private val viewModel: MediaCaptureViewModel by viewModels(ownerProducer = { viewModelOwner })

    /**
     * Enable zoom on camera preview and update zoom state
     * @param camera the camera bound to the view lifecycle
     */
    private fun enableCameraZoom(camera: Camera) {
        // The observer runs once: on the first zoom state it installs the pinch listener and then
        // removes itself, so later zoom changes do not rebuild the detector or listener.
        zoomStateObserver = Observer { state ->
            val zoomManager = ZoomManager(camera, state)
            val scaleGestureDetector = ScaleGestureDetector(requireContext(), zoomManager)
            // Returning true consumes every touch on the preview, so only the scale detector sees
            // gestures; performClick keeps accessibility click handling.
            cameraPreview.setOnTouchListener { view, motionEvent ->
                scaleGestureDetector.onTouchEvent(motionEvent)
                view.performClick()
                true
            }
            // Removing inside the callback relies on zoomStateObserver already being assigned,
            // which holds because LiveData delivers only after observe is called.
            camera.cameraInfo.zoomState.removeObserver(zoomStateObserver)
        }

        // Tied to viewLifecycleOwner so the observation ends with the view and cannot touch a
        // destroyed binding.
        camera.cameraInfo.zoomState.observe(viewLifecycleOwner, zoomStateObserver)
    }

    /**
     * Convert resId to drawable.
     * @param resId resource id
     * @return drawable
     */
    private fun getActionDrawable(@DrawableRes resId: Int): Drawable? {
        return ContextCompat.getDrawable(
            requireContext(),
            resId
        )
    }

    /**
     * Convert resId to ColorStateList.
     * @param resId resource id
     * @return color state list
     */
    private fun getColorState(@ColorRes resId: Int): ColorStateList? {
        return AppCompatResources.getColorStateList(
            requireContext(),
            resId
        )
    }

    /**
     * Update view with new CameraActionsState
     * Main action should always be visible but color and icon change depending on the main action
     * Switch action and back action are not visible if main action is to stop recording
     * Progress indicator is visible only if a maximum duration is set
     * Timer must be visible only if recording has started
     * @param state CameraActionsState main&secondary action to update
     */
    private fun onActionsStateChange(state: CameraActionsState) {
        // Stored so click handlers act on the latest state; mainAction is lateinit and a click
        // before the first state would throw.
        mainAction = state.mainAction
        sideAction = state.sideAction
        mainActionButton.visibility = View.VISIBLE
        // Other actions leave icon, tint and side buttons as they were; only visibility of the
        // main button and timer is still updated.
        when (state.mainAction) {
            CameraAction.STOP_RECORDING -> {
                mainActionButton.icon = getActionDrawable(R.drawable.ic_stop_recording)
                mainActionButton.backgroundTintList = getColorState(R.color.button_background_recording)
                switchActionButton.visibility = View.GONE
                backButton.visibility = View.GONE
                circularProgressIndicator.visibility =
                    if (state.isMaxDuration) View.VISIBLE else View.GONE
            }

            CameraAction.TAKE_PHOTO -> {
                mainActionButton.icon = getActionDrawable(R.drawable.ic_photo_camera)
                mainActionButton.backgroundTintList = getColorState(R.color.button_background_default)
                switchActionButton.visibility = View.VISIBLE
                backButton.visibility = View.VISIBLE
                circularProgressIndicator.visibility =
                    if (state.isMaxDuration) View.VISIBLE else View.GONE
            }

            CameraAction.RECORD_VIDEO -> {
                mainActionButton.icon = getActionDrawable(R.drawable.ic_video_camera)
                mainActionButton.backgroundTintList =
                    getColorState(R.color.button_background_default)
                switchActionButton.visibility = View.VISIBLE
                backButton.visibility = View.VISIBLE
                circularProgressIndicator.visibility =
                    if (state.isMaxDuration) View.VISIBLE else View.GONE
            }

            else -> {}
        }
        // Applied for every action, including ones the when does not handle.
        timer.visibility = if (state.isRecoding) View.VISIBLE else View.GONE
    }

    /**
     * Update view when camera status is [CameraState.Pending]
     * Preview should not be visible at this state.
     */
    private fun onPendingState() {
        cameraPreview.visibility = View.GONE
    }

    /**
     * Update view to make preview surface ready to be used to display camera state.
     * Camera is bound to the view lifecycle of this fragment so that both co-terminate
     */
    @SuppressLint("UnsafeOptInUsageError")
    private fun onReadyState(state: CameraState.Ready) {
        cameraPreview.visibility = View.VISIBLE
        try {
            // The surface provider is set before binding so the preview use case has a target as
            // soon as the camera starts.
            state.preview.setSurfaceProvider(cameraPreview.surfaceProvider)
            // Unbinding first prevents a second Ready state from binding the same use cases twice,
            // which CameraX rejects.
            state.cameraProvider.unbindAll()
            val camera = state.cameraProvider.bindToLifecycle(
                viewLifecycleOwner,
                state.cameraSelector,
                state.useCaseGroup
            )
            enableCameraZoom(camera)
        } catch (e: Exception) {
            // Logging is wrapped so a failing logger cannot stop onStartCameraError from being
            // reported to the view model.
            try {
                Timber.e(e, "Something went wrong while trying to start camera")
            } catch (e1: Exception) {
                Log.w(Logger.tag, "Unable to log: Something went wrong while trying to start camera", e1)
            }
            // Any failure in binding or zoom setup ends here, leaving the preview visible but
            // unbound; the view model decides what to show next.
            viewModel.onStartCameraError()
        }
    }

    /**
     * Update view with last camera status.
     * Should get called each time camera status change.
     * @param state last camera status
     */
    private fun onStateChange(state: CameraState) {
        when (state) {
            CameraState.Pending -> onPendingState()
            is CameraState.Ready -> onReadyState(state)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without a parent; the fragment container attaches the returned root.
        binding = FragmentCameraBinding.inflate(inflater)
        return binding.root
    }

    /**
     * Cleared before super so the flag is dropped while the activity is still fully available.
     */
    override fun onPause() {
        // Screen no longer needs to stay on.
        requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Add flags to keep screen on when using application.
        requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onStop() {
        super.onStop()
        // Releases the orientation lock set on the main action so the activity can rotate again
        // once the fragment is not visible.
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }

    @SuppressLint("RestrictedApi")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mainActionButton.setOnClickListener { onMainActionClick() }
        backButton.setOnClickListener { onBackClick() }
        switchActionButton.setOnClickListener { onSwitchCameraClick() }
        // All observers use the view lifecycle, so they stop before the binding-backed getters
        // below would refer to a destroyed view.
        viewModel.cameraState.observe(viewLifecycleOwner) { onStateChange(it) }
        viewModel.cameraActionsState.observe(viewLifecycleOwner) { onActionsStateChange(it) }
        viewModel.timer.observe(viewLifecycleOwner) { timer.text = it }
        viewModel.progressValue.observe(viewLifecycleOwner) {
            circularProgressIndicator.setProgress(it)
        }
    }

    /**
     * Getters read the binding on each access, so they are valid only between onCreateView and
     * view destruction.
     */
    private val mainActionButton get() = binding.mainAction
    private val backButton get() = binding.back
    private val switchActionButton get() = binding.switchCamera
    private val cameraPreview get() = binding.cameraPreview
    private val timer get() = binding.timer
    private val circularProgressIndicator get() = binding.circularProgressIndicator

    private fun onMainActionClick() {
        when (mainAction) {
            // Orientation is locked before the view model acts so the capture or recording starts
            // in the current orientation; stopping a recording keeps the lock until onStop.
            CameraAction.TAKE_PHOTO, CameraAction.RECORD_VIDEO -> {
                // lock orientation only when we take photo or when we start recording
                requireActivity().requestedOrientation =
                    ActivityInfo.SCREEN_ORIENTATION_LOCKED
            }
            else -> {} // Nothing to do
        }

        viewModel.onCameraMainActionPressed(mainAction, requireContext())
    }
    private fun onSwitchCameraClick() {
        // Front lens now means switch to back; any other lens facing, including back, requests
        // front.
        val shouldEnableBackCamera =
            viewModel.cameraSelector.lensFacing == CameraSelector.LENS_FACING_FRONT
        viewModel.switchCamera(shouldEnableBackCamera)
    }

    private fun onBackClick() {
        viewModel.onBackPressed()
    }

    companion object {
        @JvmStatic
        fun onFirstViewClick(fragment: CameraFragment, @Suppress("UNUSED_PARAMETER") view: View) = fragment.onMainActionClick()

        @JvmStatic
        fun onSecondViewClick(fragment: CameraFragment, @Suppress("UNUSED_PARAMETER") view: View) = fragment.onBackClick()

        @JvmStatic
        fun onThirdViewClick(fragment: CameraFragment, @Suppress("UNUSED_PARAMETER") view: View) = fragment.onSwitchCameraClick()
    }
}
