/*
 * Acts as the SDK video producer on top of a camera fragment: once bound, it pushes camera buffers
 * to the video sink and copies snapshots, events and actions to static listeners. newInstance
 * stores MeetingParameters in the fragment arguments, and onCreate reads them back through
 * deserialize. onBind keeps the call, sink, call parameters and data channel. onStart points
 * frameBuffer at the sink, and onStop swaps in a no-op. Geolocation requests are saved on
 * viewModel and then ask for fine location permission; the permission result is routed back to
 * viewModel by the callback registered in onCreate.
 */
package com.lanmezo.meeting.ui

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Point
import android.os.Bundle
import com.lanmezo.common.IgnoreAndFilterInBandDataChannel
import com.lanmezo.common.MyVideoProducer
import com.lanmezo.gpslocation.rtcc.model.GeoLocationRequest
import com.lanmezo.gpslocation.rtcc.model.GeolocationResponse
import com.lanmezo.meeting.ui.compose.frameBuffer
import com.lanmezo.pratik.permission.Permission
import com.lanmezo.pratik.permission.PermissionResult
import com.lanmezo.pratik.permission.registerForPermissions
import com.lanmezo.pratik.permission.requestPermissions
import net.midanex.sdk.Call
import net.midanex.sdk.DataChannelModule
import net.midanex.sdk.Rtcc
import net.midanex.sdk.Sink
import net.midanex.sdk.VideoModule
import net.midanex.sdk.VideoProducer

internal class VideoProducerFragmentMeeting : MeetingCameraFragment(),
	VideoProducer,
	MyVideoProducer
{
	// These listeners are shared by every instance, so setting one replaces the previous listener;
	// null means no callback.
	companion object {
		var eventListener: ((String) -> Unit)? = null
		var actionListener: ((String) -> Unit)? = null
		var geoLocationListener: ((Activity, GeolocationResponse) -> Unit)? = null
		var snapshotListener: ((Bitmap?) -> Unit)? = null

		private const val PARAMETERS = "PARAMETERS"

		fun deserialize(bundle: Bundle?) : MeetingParameters
		{
			// A null bundle or a missing key yields default parameters from the builder.
			return bundle?.getParcelable<MeetingParameters>(PARAMETERS) ?: MeetingParameters.Builder().build()
		}

		fun newInstance(meetingParameters: MeetingParameters) : VideoProducerFragmentMeeting
		{
			return VideoProducerFragmentMeeting()
				.apply {
					val data = Bundle()
					data.putParcelable(PARAMETERS, meetingParameters)
					// Fragment arguments survive recreation, so onCreate can restore the
					// parameters from here.
					arguments = data
				}
		}
	}

	private var paused : Boolean = false
	private var started : Boolean = false

	private lateinit var call: Call
	private lateinit var dc: DataChannelModule
	// Null until onBind; frames pushed before then are dropped by the safe call.
	private var sink: Sink.Video? = null

	// Defaults until onBind copies the call's parameters; source reads from this.
	private var parameters: Call.Parameters = Call.Parameters()

	fun askForGeolocation(geoLocationRequest: GeoLocationRequest) {
		viewModel.lastGeolocationRequest = geoLocationRequest
		val permissions = mutableListOf<Permission>()
		permissions.add(Permission.AccessFineLocation)
		// The outcome arrives through the callback registered in onCreate.
		requestPermissions(permissions)
	}

	override fun onBind(call: Call, sink: Sink.Video) {
		this.call = call
		this.sink = sink
		parameters = call.parameters()
		dc = Rtcc.instance().dataChannel()
		// Clears this shared flag on every bind.
		IgnoreAndFilterInBandDataChannel.value = false
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		val meetingParameters = deserialize(arguments)
		this.meetingParameters = meetingParameters
		registerForPermissions { permissions: List<PermissionResult>, _: String? ->
			viewModel.onRequestPermissionsResult(permissions) }
	}

	override fun onStart() {
		super.onStart()
		started = true
		// Each buffer is pushed with fixed 320 by 240 dimensions, unknown stride and YUV format,
		// plus the caller's rotation.
		frameBuffer = { byteBuffer, rotationDegrees ->
			sink?.push(byteBuffer, 320, 240, Sink.STRIDE_UNKNOWN, rotationDegrees, Sink.FORMAT_YUV)
		}
	}

	override fun onStop() {
		super.onStop()
		started = false
		// Stopping also clears paused, so a restarted fragment reports as not paused.
		paused = false
		// A no-op lambda discards frames that arrive after stop.
		frameBuffer = { _, _ -> }
	}

	override fun onUnbind() {
	}

	override fun getPreviewSize(): Point {
		return Point(viewModel.previewWidth(), viewModel.previewHeight())
	}

	override fun pause() {
		// Pausing stops the camera; resume restarts it.
		super.pauseCamera()
		paused = true
	}

	override fun resume() {
		super.resumeCamera()
		paused = false
	}

	override fun sendBlob(bitmap: Bitmap?) {
		// Superclass handling runs first, then the listener receives the same bitmap, which may be
		// null.
		super.sendBlob(bitmap)
		snapshotListener?.invoke(bitmap)
	}

	override fun sendEvent(event: String) {
		super.sendEvent(event)
		eventListener?.invoke(event)
	}

	override fun sendAction(action: String) {
		super.sendAction(action)
		actionListener?.invoke(action)
	}

	fun startCollimator(safeArea: Float, ratio: Float) {
		viewModel.showCollimator(safeArea, ratio)
	}

	override fun stopSnapshot() {
		super.stopSnapshot()
	}

	fun stopCollimator() {
		viewModel.dismissCollimator()
	}

	// Reflects the call parameters, or the defaults before onBind.
	val source: VideoModule.CameraSource
		get() = parameters.cameraSource()

	// These capability checks return constant values and do not query the camera.
	fun isFlashAvailable(): Boolean {
		return true
	}

	fun isFlashEnabled(): Boolean {
		return false
	}

	fun isZoomAvailable(): Boolean {
		return false
	}

	override fun isPaused(): Boolean {
		return paused
	}

	override fun isStarted(): Boolean {
		return started
	}
}
