/*
 * Holds the UI state of a meeting screen: the local camera preview, a remote consumer view, a
 * snapshot overlay and a collimator crop frame. Each value lives in a private MutableLiveData and
 * is exposed read-only. Setters only post values, so observers and later reads of value see them
 * after the main thread runs the post. Preview, display mode, consumer and snapshot states are
 * merged into viewState. Annotation requests run in viewModelScope against AdvancedAnnotationsAPI,
 * and the nested Factory supplies the initial lens facing.
 */
package com.lanmezo.meeting.ui

import android.graphics.Bitmap
import android.util.Size
import androidx.camera.core.CameraSelector
import androidx.camera.core.CameraSelector.LENS_FACING_BACK
import androidx.camera.core.CameraSelector.LENS_FACING_FRONT
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.lanmezo.advancedannotations.AdvancedAnnotationsAPI
import com.lanmezo.gpslocation.rtcc.model.GeoLocationRequest
import com.lanmezo.meeting.util.Rect
import com.lanmezo.pratik.permission.Permission
import com.lanmezo.pratik.permission.PermissionResult
import javax.inject.Inject
import kotlinx.coroutines.launch

class CameraViewModel(
    private val lensFacing: String,
    private val advancedAnnotationsAPI: AdvancedAnnotationsAPI
) : ViewModel() {
    private val _cameraSelector = MutableLiveData(lensFacing(lensFacing))
    private val _geoLocationRequest = MutableLiveData<GeoLocationRequest?>(null)
    private val _consumerView = MutableLiveData<VideoConsumerMeeting?>(null)
    private val _displayMode = MutableLiveData<MeetingDisplayMode>(MeetingDisplayMode.Pip)
    private val _cameraPreviewState = MutableLiveData<CameraPreviewState>(CameraPreviewState.Gone)
    private val _consumerStateState = MutableLiveData<ConsumerState>(ConsumerState.Gone)
    private val _collimatorState = MutableLiveData<CollimatorState>(CollimatorState.Gone)
    /**
     * The all-zero default means no crop, because cropIfNeeded skips rects whose width or height
     * truncates to zero.
     */
    private val _cropTo = MutableLiveData(Rect(0f, 0f, 0f, 0f))
    private val _snapShot = MutableLiveData<Bitmap?>()
    private val _snapShotState = MutableLiveData<SnapshotState>(SnapshotState.Gone)
    /**
     * Starts at 1080x1440 until cameraPreviewResolution(size) posts the real size, which
     * previewWidth and previewHeight then read.
     */
    private val _cameraPreviewResolution = MutableLiveData(Size(1080, 1440))
    private val _leaveMeetingViewVisibility = MutableLiveData(false)
    /**
     * Stored here and replayed into geoLocationRequest once fine location permission is granted.
     */
    internal var lastGeolocationRequest: GeoLocationRequest? = null

    /**
     * These are plain fields, not LiveData, so saveLastPosition notifies no one, but they survive
     * configuration changes with the ViewModel.
     */
    var pipLastOffsetX: Float = 0f
    var pipLastOffsetY: Float = 0f

    val viewState: MediatorLiveData<MeetingState>

    init {
        val result = MediatorLiveData<MeetingState>()

        // The lambda gets the current preview, display mode, consumer and snapshot states and
        // posts the combined MeetingState. The backing fields are declared above this block, so
        // they already exist when the sources are read.
        result.addSources(cameraPreviewState, displayMode, consumerStateState, snapShotState) { producerState, displayMode, consumerState, snapShotState ->
            result.postValue(getState(displayMode, producerState, consumerState, snapShotState))
        }
        viewState = result
    }

    val cameraPreviewResolution: LiveData<Size>
        get() = _cameraPreviewResolution

    fun cameraPreviewResolution(size: Size) {
        _cameraPreviewResolution.postValue(size)
    }

    /**
     * Returns 0 only if the LiveData holds no value; with the default it returns 1080.
     */
    fun previewWidth(): Int {
        return cameraPreviewResolution.value?.width ?: 0
    }

    fun previewHeight(): Int {
        return cameraPreviewResolution.value?.height ?: 0
    }

    /**
     * Returns the bitmap unchanged when the collimator is hidden or the crop rect truncates to a
     * non-positive size. For example, a width of 0.9 becomes 0, so no crop is made. Otherwise the
     * truncated rect must lie inside the bitmap, because Bitmap.createBitmap rejects regions past
     * its edges.
     */
    fun cropIfNeeded(bitmap: Bitmap): Bitmap {
        if (collimatorState.value is CollimatorState.Gone) {
            return bitmap
        }

        return cropTo.value?.takeIf { it.width.toInt() > 0 && it.height.toInt() > 0 }?.let {
            Bitmap.createBitmap(
                bitmap,
                it.start.toInt(),
                it.top.toInt(),
                it.width.toInt(),
                it.height.toInt()
            )
        } ?: bitmap
    }

    val collimatorState: LiveData<CollimatorState>
        get() = _collimatorState
    val cropTo: LiveData<Rect>
        get() = _cropTo

    val cameraSelector: LiveData<CameraSelector>
        get() = _cameraSelector
    internal val geoLocationRequest: LiveData<GeoLocationRequest?>
        get() = _geoLocationRequest
    val consumerView: LiveData<VideoConsumerMeeting?>
        get() = _consumerView
    val cameraPreviewState: LiveData<CameraPreviewState>
        get() = _cameraPreviewState
    val consumerStateState: LiveData<ConsumerState>
        get() = _consumerStateState
    val displayMode: LiveData<MeetingDisplayMode>
        get() = _displayMode
    val snapShotState: LiveData<SnapshotState>
        get() = _snapShotState
    val snapShot: LiveData<Bitmap?>
        get() = _snapShot

    /**
     * Is true exactly while the preview is Visible.
     */
    val isProviderSending: LiveData<Boolean> =
        cameraPreviewState.map {
            when (it) {
                CameraPreviewState.Gone -> false
                CameraPreviewState.Visible -> true
            }
        }

    fun drawAnnotation(extra: String) {
        // The launch is cancelled if this ViewModel is cleared first.
        viewModelScope.launch {
            advancedAnnotationsAPI.processAnnotation(AdvancedAnnotationsAPI.InbandMessageAnnotation(extra))
        }
    }

    fun showCollimator(safeArea: Float, ratio: Float) {
        _collimatorState.postValue(CollimatorState.Visible(safeArea, ratio))
    }

    fun dismissCollimator() {
        _collimatorState.postValue(CollimatorState.Gone)
    }

    fun cropTo(rect: Rect) {
        _cropTo.postValue(rect)
    }

    /**
     * Also forces Full display mode. hideSnapShot clears the bitmap and the snapshot state but
     * leaves the mode as set here.
     */
    fun displaySnapShot(bitmap: Bitmap) {
        _displayMode.postValue(MeetingDisplayMode.Full)
        _snapShot.postValue(bitmap)
        _snapShotState.postValue(SnapshotState.Visible)
    }

    fun hideSnapShot() {
        _snapShot.postValue(null)
        _snapShotState.postValue(SnapshotState.Gone)
    }

    fun stopConsumer() {
        _consumerStateState.postValue(ConsumerState.Gone)
    }

    fun startConsumer() {
        _consumerStateState.postValue(ConsumerState.Visible)
    }

    fun startVideoPreview() {
        _cameraPreviewState.postValue(CameraPreviewState.Visible)
    }

    fun stopVideoPreview() {
        _cameraPreviewState.postValue(CameraPreviewState.Gone)
    }

    fun setViewMode(mode: MeetingDisplayMode) {
        _displayMode.postValue(mode)
    }

    /**
     * True while the PiP is dragged so far that half of it is off screen.
     */
    val leaveMeetingViewVisibility: LiveData<Boolean>
        get() = _leaveMeetingViewVisibility

    fun setLeaveMeetingViewVisibility(visible: Boolean) {
        _leaveMeetingViewVisibility.postValue(visible)
    }

    fun switchDisplayMode() {
        // viewState changes through posted values, so this check may see a state from before the
        // latest post.
        if (viewState.value == MeetingState.FullSnapshotOnly
            || viewState.value == MeetingState.FullSnapshotConsumer
        ) return

        // Full and Pip toggle into each other. Any other mode, or no value, becomes None.
        when (displayMode.value) {
            MeetingDisplayMode.Full -> {
                _displayMode.postValue(MeetingDisplayMode.Pip)
            }
            MeetingDisplayMode.Pip -> {
                _displayMode.postValue(MeetingDisplayMode.Full)
            }
            else -> {
                _displayMode.postValue(MeetingDisplayMode.None)
            }
        }
    }

    fun setConsumerView(view: VideoConsumerMeeting) {
        _consumerView.postValue(view)
    }

    fun switchCamera(value: String) {
        _cameraSelector.postValue(lensFacing(value))
    }

    fun updateAnnotationMode(mode: String, color: String?, type: Int?, scale: Int?) {
        viewModelScope.launch {
            advancedAnnotationsAPI.selectUpdateCapability(AdvancedAnnotationsAPI.UpdateCapability.Driven)
            // Driven capability is selected before the mode request in the same coroutine. With
            // mode "pen" and null optionals, the text is
            // {"mode":"pen","params":{"type":5,"color":"F68D2E", "scale":5} }.
            advancedAnnotationsAPI.selectDrivenMode(AdvancedAnnotationsAPI.AnnotationRequest("{\"mode\":\"$mode\",\"params\":{\"type\":${type ?: 5},\"color\":\"${color ?: "F68D2E"}\", \"scale\":${scale ?: 5}} }"))
        }
    }

    fun saveLastPosition(pipLastOffsetX: Float, pipLastOffsetY: Float) {
        this.pipLastOffsetX = pipLastOffsetX
        this.pipLastOffsetY = pipLastOffsetY
    }

    // "user" selects the front lens, anything else the back lens
    private fun lensFacing(lensFacing: String): CameraSelector {
        return CameraSelector
            .Builder()
            .requireLensFacing(
                when (lensFacing) {
                    "user" -> LENS_FACING_FRONT
                    "environment" -> LENS_FACING_BACK
                    else -> LENS_FACING_BACK
                }
            )
            .build()
    }

    fun onRequestPermissionsResult(permissions: List<PermissionResult>) {
        // Acts only when AccessFineLocation appears in the list and is granted. It then posts
        // lastGeolocationRequest, which may be null.
        if (permissions.find { it.permission == Permission.AccessFineLocation }?.isGranted == true) {
            _geoLocationRequest.postValue(lastGeolocationRequest)
        }
    }

    companion object {
        class Factory @Inject constructor(private val advancedAnnotationsAPI: AdvancedAnnotationsAPI) : ViewModelProvider.Factory {
            /**
             * Must be assigned before create runs, or reading this lateinit property throws.
             */
            lateinit var lensFacing: String

            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return CameraViewModel(lensFacing, advancedAnnotationsAPI = advancedAnnotationsAPI) as T
            }
        }
    }
}
