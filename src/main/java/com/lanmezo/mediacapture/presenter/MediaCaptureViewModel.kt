/*
 * Runs a media capture screen: from the capture parameters it works out which sources (camera,
 * gallery photos, gallery videos) to offer and asks for the needed permissions as soon as it is
 * created. Once all permissions are granted it starts the camera through the use case and
 * publishes a ready CameraState with the bound use cases. Photo and video capture run in
 * viewModelScope and end as an OnPreview or OnResult event, and send resizes and saves the chosen
 * media before posting the final result. While recording, the isRecording flag drives the offered
 * actions, a main-looper Handler refreshes the timer text each second, and, when maxDuration is
 * set, a CountDownTimer reports progress every 50 ms and stops the recording at the limit.
 */
package com.lanmezo.mediacapture.presenter

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import androidx.camera.core.CameraSelector
import androidx.camera.core.UseCaseGroup
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.lanmezo.mediacapture.domain.MediaCaptureUseCase
import com.lanmezo.mediacapture.domain.entities.Media
import com.lanmezo.mediacapture.domain.entities.MediaType
import com.lanmezo.mediacapture.presenter.item.MediaCaptureError
import com.lanmezo.mediacapture.presenter.item.MediaCaptureParameters
import com.lanmezo.mediacapture.presenter.mappers.toMediaCaptureError
import com.lanmezo.mediacapture.presenter.mappers.toTime
import com.lanmezo.pratik.Result
import com.lanmezo.pratik.livedata.SingleLiveEvent
import com.lanmezo.pratik.logs.Logger
import com.lanmezo.pratik.misc.doNothing
import com.lanmezo.pratik.permission.Permission
import com.lanmezo.pratik.permission.PermissionResult
import com.lanmezo.pratik.permission.areAllPermissionsGranted
import com.lanmezo.pratik.permission.deniedPermissions
import com.lanmezo.pratik.utils.isAtLeastSdk33
import javax.inject.Inject
import kotlin.math.absoluteValue
import kotlinx.coroutines.launch

class MediaCaptureViewModel(
    private val useCase: MediaCaptureUseCase,
    private val mediaCaptureParameters: MediaCaptureParameters
) : ViewModel() {

    private val _event: SingleLiveEvent<Event> = SingleLiveEvent()
    private val _state: SingleLiveEvent<MediaCaptureState> = SingleLiveEvent()
    private val _cameraState: MutableLiveData<CameraState> = MutableLiveData()
    private val _cameraActionsState: MutableLiveData<CameraActionsState> = MutableLiveData()
    private val _previewState: MutableLiveData<PreviewState> = MutableLiveData(PreviewState.Idle)
    private val _timer: MutableLiveData<String> = MutableLiveData()
    private val _progressValue: MutableLiveData<Int> = MutableLiveData()
    /**
     * Properties initialize in declaration order, so sources must come before mediaCaptureState
     * and both capture flags before the init block, which reads them through requiredPermissions.
     */
    private val sources: List<Source> = initSources(mediaCaptureParameters)
    /**
     * The camera flag gates both capture kinds, so a photo or video permission alone never enables
     * the camera.
     */
    private val isPhotoCaptureAllowed =
        mediaCaptureParameters.isCameraAllowed && mediaCaptureParameters.isPhotoAllowed
    private val isVideoCaptureAllowed =
        mediaCaptureParameters.isCameraAllowed && mediaCaptureParameters.isVideoAllowed
    private val mediaCaptureState = initMediaCaptureState()
    private val timerHandler = Handler(Looper.getMainLooper())
    private var isRecording = false
    private var recordingStartingTime = 0L
    /**
     * Reschedules itself every 1000 ms until stopRecording or onCleared removes all callbacks from
     * timerHandler; the shown value is the distance from recordingStartingTime, whose meaning
     * startTimer sets.
     */
    private val timerRunnable = object : Runnable {
        override fun run() {
            val timestamp = System.currentTimeMillis() - recordingStartingTime
            mediaCaptureParameters.maxDuration?.toInt()

            _timer.value = timestamp.absoluteValue.toTime()
            timerHandler.postDelayed(this, 1000)
        }
    }
    /**
     * Ticks every 50 ms over maxDuration seconds; it is only started when maxDuration is set, so
     * the zero duration used when it is null is never run.
     */
    private val countDownTimer = object : CountDownTimer(
        mediaCaptureParameters.maxDuration?.let { it * 1000L } ?: 0,
        50
    ) {
        override fun onFinish() {
            if (mediaCaptureParameters.maxDuration != null) stopRecording()
        }

        // Turns the remaining time into elapsed percent, e.g. maxDuration 10 and 7500 ms left
        // gives 75, so 25 is posted.
        override fun onTick(millisUntilFinished: Long) {
            val progress = millisUntilFinished.absoluteValue * 100 /
                    ((mediaCaptureParameters.maxDuration?.toInt() ?: 0) * 1000)
            _progressValue.postValue(100 - progress.toInt())

        }
    }
    var cameraSelector: CameraSelector = CameraSelector.DEFAULT_BACK_CAMERA

    val event: LiveData<Event>
        get() = _event

    internal val state: LiveData<MediaCaptureState>
        get() = _state

    internal val cameraState: LiveData<CameraState>
        get() = _cameraState

    val cameraActionsState: LiveData<CameraActionsState>
        get() = _cameraActionsState

    internal val previewState: LiveData<PreviewState>
        get() = _previewState

    val timer: LiveData<String>
        get() = _timer

    val progressValue: LiveData<Int>
        get() = _progressValue

    /**
     * Permissions are requested before anything else; the camera stays Pending until
     * onRequestPermissionsResult starts it.
     */
    init {
        _event.value = Event.OnRequestPermissions(requiredPermissions())
        _state.value = mediaCaptureState
        _cameraState.value = CameraState.Pending
    }

    /**
     * initSources throws on an empty list, so first() always has an element here; e.g. camera plus
     * gallery photos gives MultiChoice, gallery videos alone gives GalleryVideoOnly.
     */
    private fun initMediaCaptureState() =
        when {
            sources.size > 1 -> MediaCaptureState.MultiChoice(sources)
            sources.first() == Source.Camera -> MediaCaptureState.CameraOnly
            sources.first() == Source.GalleryPhoto -> MediaCaptureState.GalleryPhotoOnly
            else -> MediaCaptureState.GalleryVideoOnly
        }

    /**
     * Gallery sources need both the gallery flag and the matching media flag, while Camera needs
     * only isCameraAllowed.
     */
    private fun initSources(mediaCaptureParameters: MediaCaptureParameters) = mutableListOf<Source>()
        .apply {
            if (mediaCaptureParameters.isCameraAllowed) add(Source.Camera)
            if (mediaCaptureParameters.isGalleryImageAllowed &&
                mediaCaptureParameters.isPhotoAllowed
            ) {
                add(Source.GalleryPhoto)
            }

            if (mediaCaptureParameters.isGalleryVideoAllowed &&
                mediaCaptureParameters.isVideoAllowed
            ) {
                add(Source.GalleryVideo)
            }
            if (isEmpty()) throw IllegalStateException("Something's wrong with mediaConfig: $mediaCaptureParameters")

        }

    fun onBackPressed() {
        _event.value = Event.OnResult(Result.Error(MediaCaptureError.BackPressed))
    }

    /**
     * Does nothing unless the camera is Ready; it rebuilds the Ready state with the new selector
     * but keeps the existing use case group, so nothing is reinitialized.
     */
    fun switchCamera(isFrontFacing: Boolean) {
        cameraState.value?.let { currentState ->
            if (currentState is CameraState.Ready) {
                // Toggle away from the lens currently in use
                cameraSelector = if (isFrontFacing) {
                    CameraSelector.Builder().requireLensFacing(CameraSelector.LENS_FACING_BACK)
                } else {
                    CameraSelector.Builder().requireLensFacing(CameraSelector.LENS_FACING_FRONT)
                }.build()
                _cameraState.value =
                    CameraState.Ready(
                        useCase.getCameraProvider(),
                        cameraSelector,
                        useCase.getCameraPreview(),
                        currentState.useCaseGroup
                    )
            }
        }
    }

    @SuppressLint("UnsafeOptInUsageError")
    fun startCamera() {
        // initCamera is awaited first, because the preview, capture and provider getters below
        // read what it sets up.
        viewModelScope.launch {
            useCase.initCamera(
                initPhotoCapture = isPhotoCaptureAllowed,
                photoMaxSize = mediaCaptureParameters.photoMaxSize,
                initVideoCapture = isVideoCaptureAllowed
            )

            // The preview is always bound; image and video capture are only added when their kind
            // is allowed, matching what initCamera was asked to create.
            val useCaseBuilder = UseCaseGroup.Builder()
            with(useCaseBuilder) {
                addUseCase(useCase.getCameraPreview())
                if (isPhotoCaptureAllowed) addUseCase(useCase.getImageCapture())
                if (isVideoCaptureAllowed) addUseCase(useCase.getVideoCapture())
            }
            _cameraState.value = CameraState.Ready(
                cameraProvider = useCase.getCameraProvider(),
                cameraSelector = cameraSelector,
                preview = useCase.getCameraPreview(),
                useCaseGroup = useCaseBuilder.build()
            )
            // Publishes the buttons only after the camera is ready, so no action can be offered
            // before capture use cases exist.
            updateCameraActionsState()
        }
    }

    fun onCameraMainActionPressed(cameraAction: CameraAction, context: Context) {
        when (cameraAction) {
            CameraAction.TAKE_PHOTO -> takePhoto()
            CameraAction.RECORD_VIDEO -> recordVideo(context)
            CameraAction.STOP_RECORDING -> stopRecording()
        }
    }

    /**
     * updateCameraActionsState only ever offers RECORD_VIDEO or null as the side action, so the
     * other two cases are treated as invalid state.
     */
    fun onCameraSideActionPressed(cameraAction: CameraAction?, context: Context) {
        when (cameraAction) {
            null -> doNothing()
            CameraAction.RECORD_VIDEO -> recordVideo(context)
            CameraAction.TAKE_PHOTO -> throw IllegalStateException("Take photo shouldn't be a side action")
            CameraAction.STOP_RECORDING -> throw IllegalStateException("Stop recording shouldn't be a side action")
        }
    }

    private fun takePhoto() {
        viewModelScope.launch {
            val result = useCase.takePhoto()
            when {
                // A successful capture goes to preview rather than straight to the result; the
                // caller confirms it through send.
                result is Result.Success -> _event.value = Event.OnPreview(result.success)
                result is Result.Error -> _event.value =
                    Event.OnResult(Result.Error(result.error.toMediaCaptureError()))
            }
        }
    }

    private fun recordVideo(context: Context) {
        // Set before the launch so the updateCameraActionsState call below already switches the
        // main action to STOP_RECORDING.
        isRecording = true
        viewModelScope.launch {
            val result = useCase.recordVideo(context)
            when {
                (result is Result.Success) -> _event.value = Event.OnPreview(result.success)
                (result is Result.Error) -> _event.value =
                    Event.OnResult(Result.Error(result.error.toMediaCaptureError()))
            }
        }
        // These steps run right after the launch returns, so the timer and buttons switch to
        // recording while the use case records.
        updateCameraActionsState()
        startTimer()
        mediaCaptureParameters.maxDuration?.let {
            it.toInt()
            // Only started with a limit; its onFinish then calls stopRecording when the limit is
            // reached.
            countDownTimer.start()
        }
    }

    fun onMediaSelected(uri: Uri) {
        _event.value = Event.OnPreview(useCase.extractMedia(uri))
    }

    /**
     * Gallery grids: pending until the device's photos (or videos) are listed, newest first.
     */
    internal val photoGalleryState: LiveData<GalleryState> by lazy { loadGallery(MediaType.Photo) }

    internal val videoGalleryState: LiveData<GalleryState> by lazy { loadGallery(MediaType.Video) }

    /**
     * Returns a Pending LiveData at once and replaces it with Loaded when the use case answers;
     * the lazy delegates above make each gallery load at most once, on first access.
     */
    private fun loadGallery(type: MediaType): LiveData<GalleryState> =
        MutableLiveData<GalleryState>(GalleryState.Pending).also { state ->
            viewModelScope.launch { state.value = GalleryState.Loaded(useCase.getGalleryMedias(type)) }
        }

    fun onPhotoSelected(media: Media) {
        _event.value = Event.OnPreview(media)
    }

    fun onVideoSelected(media: Media) {
        _event.value = Event.OnPreview(media)
    }

    /**
     * Any single denial ends the flow with PermissionDenied and no camera is started.
     */
    fun onRequestPermissionsResult(permissions: List<PermissionResult>) {
        if (!permissions.areAllPermissionsGranted()) {
            Logger.w("permissions denied: ${permissions.deniedPermissions()}")
            _event.value = Event.OnResult(Result.Error(MediaCaptureError.PermissionDenied))
            return
        }
        // Only the Camera source needs starting here; gallery sources load when their state is
        // first observed.
        sources.map {
            when (it) {
                Source.Camera -> startCamera()
                else -> {}
            }
        }
    }

    /**
     * The list can hold the same permission twice, e.g. Camera when photo and video capture are
     * both allowed, or ReadExternalStorage below SDK 33 when both galleries are allowed.
     */
    private fun requiredPermissions(): List<Permission> {
        val requiredPermissions = mutableListOf<Permission>()
        if (isPhotoCaptureAllowed) {
            requiredPermissions.add(Permission.Camera)
        }

        if (isVideoCaptureAllowed) {
            requiredPermissions.add(Permission.Camera)
            requiredPermissions.add(Permission.RecordAudio)
        }

        if (mediaCaptureParameters.isGalleryImageAllowed) requiredPermissions.add(if (isAtLeastSdk33()) Permission.ReadMediaImage else Permission.ReadExternalStorage)
        if (mediaCaptureParameters.isGalleryVideoAllowed) requiredPermissions.add(if (isAtLeastSdk33()) Permission.ReadMediaVideo else Permission.ReadExternalStorage)

        return requiredPermissions
    }


    /**
     * Preview shows Loading for the whole resize and save and Finished afterwards, whether the
     * save succeeded or failed.
     */
    fun send(media: Media) {
        viewModelScope.launch {
            _previewState.postValue(PreviewState.Loading)
            val targetMaxSize = when (media.type) {
                MediaType.Photo -> mediaCaptureParameters.photoMaxSize
                MediaType.Video -> mediaCaptureParameters.videoMaxSize
            }
            // The weight target is always the photo one, whatever the media type.
            val targetWeight = mediaCaptureParameters.photoTargetWeight
            val result =
                useCase.resizeAndSave(
                    media,
                    targetMaxSize,
                    targetWeight = targetWeight
                )
            when {
                result is Result.Success -> _event.value = Event.OnResult(Result.Success(result.success))
                result is Result.Error -> _event.value =
                    Event.OnResult(Result.Error(result.error.toMediaCaptureError()))
            }
            _previewState.postValue(PreviewState.Finished)
        }
    }

    /**
     * Resulting buttons: recording gives STOP_RECORDING with no side action; photo and video both
     * allowed gives TAKE_PHOTO with RECORD_VIDEO on the side; photo only gives TAKE_PHOTO alone;
     * otherwise RECORD_VIDEO alone.
     */
    private fun updateCameraActionsState() {
        val sideAction: CameraAction? = when {
            isRecording -> null
            isPhotoCaptureAllowed && isVideoCaptureAllowed -> CameraAction.RECORD_VIDEO
            else -> null
        }
        val mainAction: CameraAction = when {
            isRecording -> CameraAction.STOP_RECORDING
            isPhotoCaptureAllowed -> CameraAction.TAKE_PHOTO
            else -> CameraAction.RECORD_VIDEO
        }
        _cameraActionsState.value =
            CameraActionsState(
                mainAction = mainAction,
                sideAction = sideAction,
                isRecoding = this.isRecording,
                isMaxDuration = mainAction == CameraAction.STOP_RECORDING &&
                        mediaCaptureParameters.maxDuration != null
            )
    }

    /**
     * With a limit, the start time is moved maxDuration seconds ahead, so the runnable shows time
     * left: with 30 s and 10 s elapsed the difference is -20000 ms, shown as 20000. Without a
     * limit it shows elapsed time.
     */
    private fun startTimer() {
        val timestamp = mediaCaptureParameters.maxDuration?.let {
            System.currentTimeMillis() + it.toInt() * 1000
        } ?: System.currentTimeMillis()

        recordingStartingTime = timestamp
        timerHandler.post(timerRunnable)
    }

    /**
     * Reached from the STOP_RECORDING action or from the countdown finishing; it clears every
     * pending timer tick, resets progress to 0 and cancels the countdown.
     */
    private fun stopRecording() {
        timerHandler.removeCallbacksAndMessages(null)
        isRecording = false
        useCase.stopRecording()
        updateCameraActionsState()
        _progressValue.postValue(0)
        countDownTimer.cancel()
    }

    fun cancel() {
        _event.value = Event.OnCancel
    }

    /**
     * Stops both timers so no tick reaches LiveData after the ViewModel is gone.
     */
    override fun onCleared() {
        timerHandler.removeCallbacksAndMessages(null)
        countDownTimer.cancel()
        super.onCleared()
    }

    fun onStartCameraError() {
        _event.value = Event.OnResult(Result.Error(MediaCaptureError.Camera))
    }

    /**
     * mediaCaptureParameters must be assigned before the provider calls create, otherwise the
     * lateinit read throws.
     */
    class Factory @Inject constructor(private val useCase: MediaCaptureUseCase) : ViewModelProvider.Factory {
        lateinit var mediaCaptureParameters: MediaCaptureParameters

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return MediaCaptureViewModel(useCase, mediaCaptureParameters) as T
        }
    }
}
