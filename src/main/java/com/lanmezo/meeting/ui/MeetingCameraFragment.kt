/*
 * Shows the meeting video screen in a Compose view and passes its host's commands to
 * CameraViewModel. Camera, consumer, annotation and snapshot controls are thin calls into the view
 * model or the compose helpers. Subclasses receive snapshots, events and actions through the open
 * sendBlob, sendEvent and sendAction hooks. Injection in onCreate must run before onCreateView
 * reads the injected fields, and meetingParameters must be set before viewModel is first read.
 * Location requests from the view model open a dialog whose answer goes to
 * VideoProducerFragmentMeeting.geoLocationListener.
 */
package com.lanmezo.meeting.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.lanmezo.advancedannotations.AdvancedAnnotationsWrapper
import com.lanmezo.gpslocation.rtcc.model.GeoLocationRequest
import com.lanmezo.gpslocation.rtcc.model.GeolocationResponse
import com.lanmezo.gpslocation.rtcc.model.GeolocationStatus
import com.lanmezo.meeting.di.inject
import com.lanmezo.meeting.ui.compose.producerViewFlashLight
import com.lanmezo.meeting.ui.compose.producerViewPauseCamera
import com.lanmezo.meeting.ui.compose.producerViewResumeCamera
import com.lanmezo.meeting.ui.compose.takeSnapshot
import com.lanmezo.meeting.util.SnapshotResolution
import com.lanmezo.pratik.dialog.UniversalRichDialogFragment
import java.util.Date
import java.util.UUID
import javax.inject.Inject
import javax.inject.Named
import unnamed.MeetingView

@Suppress("unused")
open class MeetingCameraFragment : Fragment() {

  // The factory is configured with the lens facing from the meeting parameters before use
  val viewModel: CameraViewModel by viewModels {
    // Runs once, when viewModel is first accessed, and changes the shared injected factory in
    // place. A null lensFacing becomes an empty string. If meetingParameters has not been assigned
    // by then, reading the lateinit property throws UninitializedPropertyAccessException.
    factory.apply { lensFacing = meetingParameters.lensFacing ?: "" }
  }

  @Inject
  @Named("advancedAnnotationsContainer")
  lateinit var advancedAnnotationsContainer: ViewGroup

  @Inject
  lateinit var advancedAnnotationsWrapper: AdvancedAnnotationsWrapper

  lateinit var meetingParameters: MeetingParameters

  @Inject
  internal lateinit var factory: CameraViewModel.Companion.Factory

  /**
   * Holds only the most recent location dialog, so that onDestroy can dismiss it.
   */
  private var dialogFragment: DialogFragment? = null

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    return ComposeView(requireContext()).apply {
      setContent {
        MeetingView(
          Modifier,
          viewModel = viewModel,
          advancedAnnotationsContainer = advancedAnnotationsContainer,
          advancedAnnotationsWrapper = advancedAnnotationsWrapper,
          sendAction = { sendAction(it) }
        ) { event ->
          sendEvent(event)
        }
      }
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // This must run before onCreateView, because the Compose content reads the lateinit container,
    // wrapper and factory fields.
    inject(this)
  }

  override fun onResume() {
    super.onResume()
    // Set again on every resume; adding a flag that is already set changes nothing.
    requireActivity().window.addFlags(FLAG_KEEP_SCREEN_ON)
  }

  override fun onDestroy() {
    super.onDestroy()
    // The AllowingStateLoss variant avoids an IllegalStateException when the fragment's state has
    // already been saved.
    dialogFragment?.dismissAllowingStateLoss()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    viewModel.geoLocationRequest.observe(viewLifecycleOwner) {
      showLocationPopup(it)
    }
    // Each change of the display mode after the first one is reported as an action.
    var lastMode: MeetingDisplayMode? = null
    viewModel.displayMode.observe(viewLifecycleOwner) {
      // For example, emissions A, A, B, B, A send two actions: one at the first B and one at the
      // last A.
      if (lastMode != null && lastMode != it) sendAction("videoDisplayModeChanged")
      lastMode = it
    }
  }

  fun setMode(mode: MeetingDisplayMode) {
    viewModel.setViewMode(mode)
  }

  fun switchCamera(value: String) {
    viewModel.switchCamera(value)
  }

  @Suppress("MemberVisibilityCanBePrivate")
  fun addConsumerView(view: VideoConsumerMeeting) {
    viewModel.setConsumerView(view)
  }

  fun startCamera() {
    viewModel.startVideoPreview()
  }

  fun startConsumer() {
    viewModel.startConsumer()
  }

  fun stopCamera() {
    viewModel.stopVideoPreview()
  }

  fun stopConsumer() {
    viewModel.stopConsumer()
  }

  open fun stopSnapshot() {
    viewModel.hideSnapShot()
    // Passing a null blob tells subclasses that the snapshot was cleared.
    sendBlob(null)
  }

  fun updateAnnotationMode(mode: String, color: String?, type: Int?, scale: Int?) {
    viewModel.updateAnnotationMode(mode, color, type, scale)
  }

  fun takeSnapshot(size: SnapshotResolution) {
    takeSnapshot(viewModel, requireContext(), viewLifecycleOwner, size) {
      // cropIfNeeded may change the captured bitmap. That same result is sent to subclasses first
      // and then displayed, so both see identical pixels.
      viewModel.cropIfNeeded(it).also { b ->
        sendBlob(b)
        viewModel.displaySnapShot(b)
      }
    }
  }

  /**
   * Default no-op hooks; subclasses override them to forward snapshots and view events.
   */
  open fun sendBlob(bitmap: Bitmap?) {}

  open fun sendEvent(event: String) {}

  /**
   * No-op here; subclasses override it to receive the view's actions (click, display mode change).
   */
  open fun sendAction(action: String) {}

  @SuppressLint("RestrictedApi")
  fun flashLight(enable: Boolean) {
    producerViewFlashLight(enable)
  }

  @SuppressLint("RestrictedApi")
  internal fun pauseCamera() {
    producerViewPauseCamera()
  }

  @SuppressLint("RestrictedApi")
  fun resumeCamera() {
    producerViewResumeCamera()
  }

  /**
   * Draw an annotation on the meeting preview.
   * [extra] the annotation payload.
   */
  @Suppress("MemberVisibilityCanBePrivate", "unused")
  fun drawAnnotation(extra: String) {
    viewModel.drawAnnotation(extra)
  }

  /**
   * Remove all the annotations from the meeting preview.
   */
  @Suppress("unused")
  fun removeAnnotation() {
    advancedAnnotationsWrapper.processDeleteAll()
  }

  private fun requestLocation(geoLocationRequest: GeoLocationRequest?) {
    // Answers the request as accepted. The reply echoes the request's id parsed as a UUID and
    // carries the current time in epoch milliseconds. Nothing is sent when no listener is
    // registered.
    VideoProducerFragmentMeeting.geoLocationListener?.invoke(
      requireActivity(),
      GeolocationResponse(
        status = GeolocationStatus.FirstUsagePopupAccepted.value,
        requestId = UUID.fromString(geoLocationRequest?.requestId),
        timestamp = Date().time
      )
    )
  }

  /**
   * Same reply shape as requestLocation, but with the Declined status.
   */
  private fun cancelGeoLocation(geoLocationRequest: GeoLocationRequest?) {
    VideoProducerFragmentMeeting.geoLocationListener?.invoke(
      requireActivity(),
      GeolocationResponse(
        status = GeolocationStatus.Declined.value,
        requestId = UUID.fromString(geoLocationRequest?.requestId),
        timestamp = Date().time
      )
    )
  }

  private fun showLocationPopup(geoLocationRequest: GeoLocationRequest?) {
    // A null request shows no dialog. Each non-null emission opens a new dialog.
    geoLocationRequest?.also {
      // The dialog is made non-cancelable, so the user must answer through one of the two actions,
      // and exactly one response goes to the listener.
      UniversalRichDialogFragment(
        null,
        "Share your location (GPS) with your current contact for the next 1 minute?",
        arrayOf(
          UniversalRichDialogFragment.Action("yes", true) { requestLocation(geoLocationRequest) },
          UniversalRichDialogFragment.Action("cancel", true) { cancelGeoLocation(geoLocationRequest) }
        )
      ).let { dialog ->
        dialog.isCancelable = false
        // Replaces any earlier reference, so only this dialog is dismissed in onDestroy.
        dialogFragment = dialog
        dialog.show(parentFragmentManager, UniversalRichDialogFragment::class.java.name)
      }
    }
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // For request code 503, the view model's last geolocation request, if there is one, is
    // answered as accepted. The result code and intent data are not checked, and other codes are
    // ignored.
    if (requestCode == 503) {
      viewModel.lastGeolocationRequest?.let {
        requestLocation(it)
      }
    }
  }
}
