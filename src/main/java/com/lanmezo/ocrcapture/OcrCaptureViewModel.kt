/*
 * Runs an OCR camera screen. On creation it asks the UI for camera permission through an event and
 * sets the state to Pending. Once permission is granted, it starts the camera through the use
 * case, publishes Ready with a camera built from the stored preview geometry, and collects the
 * analysis flow. Detected text is streamed as events and kept. Pressing send pauses analysis for
 * confirmation, and cancelling resumes it. Confirmation, back, denial or an analysis error stop
 * the camera and emit OnResult.
 */
package com.lanmezo.ocrcapture

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.lanmezo.ocrcapture.item.OcrCapture
import com.lanmezo.ocrcapture.item.OcrCaptureError
import com.lanmezo.pratik.ProgressResult
import com.lanmezo.pratik.Result
import com.lanmezo.pratik.logs.Logger
import com.lanmezo.pratik.misc.doNothing
import com.lanmezo.pratik.permission.Permission
import com.lanmezo.pratik.permission.PermissionResult
import com.lanmezo.pratik.permission.areAllPermissionsGranted
import com.lanmezo.pratik.permission.deniedPermissions
import com.lanmezo.pratik.url.toUrlEncode
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.cancellable
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import javax.inject.Inject

class OcrCaptureViewModel(private val ocrCaptureUseCase: OcrCaptureUseCase) : ViewModel() {

    /**
     * One-shot messages the UI reacts to, such as permission requests, detected text and the
     * result; only this class writes them.
     */
    private val _ocrEvent = MutableLiveData<OcrEvent>()
    val ocrEvent: LiveData<OcrEvent>
        get() = _ocrEvent

    /**
     * Pending until the camera starts, then Ready with a camera sized from the stored preview
     * values.
     */
    private var _ocrState = MutableLiveData<OcrState>()
    val ocrState: LiveData<OcrState>
        get() = _ocrState

    /**
     * Stored by setScreenConfiguration; the zero defaults apply if the camera becomes ready before
     * any configuration arrives.
     */
    private var previewWidth: Int = 0
    private var previewHeight: Int = 0
    private var screenRotation: Int = 0
    /**
     * Passed to startAnalysis each time analysis starts; the defaults apply until
     * setScreenConfiguration supplies values.
     */
    private var focusWidthPercent: Float = 1f
    private var focusHeightPercent: Float = 1f
    /**
     * Set only after startCamera succeeds, so setScreenConfiguration knows whether analysis must
     * be rebuilt.
     */
    private var isCameraReady: Boolean = false
    /**
     * Last non-null detection, sent for confirmation on send; stays empty if nothing was detected.
     */
    private var detectedText: String = ""
    /**
     * The current analysis coroutine; each startAnalysis replaces it and stopAnalysis cancels it.
     */
    lateinit var analysisJob: Job

    init {
        // init state
        _ocrEvent.value = OcrEvent.OnPermissionsRequest(listOf(Permission.Camera))
        _ocrState.value = OcrState.Pending
    }

    /**
     * Stops the camera before publishing, so the result is the last thing the screen acts on.
     */
    private fun sendResult(result: Result<OcrCapture, OcrCaptureError>) {
        ocrCaptureUseCase.stopCamera()
        _ocrEvent.value = OcrEvent.OnResult(result)
    }

    private fun toReadyState() {
        // Reads the stored geometry, so it reflects whatever setScreenConfiguration last supplied.
        _ocrState.value = OcrState.Ready(ocrCaptureUseCase.getCamera(previewWidth, previewHeight, screenRotation))
    }

    fun onOcrResultConfirmed(confirmedText: String) {
        // The confirmed text is URL-encoded before it becomes the capture result.
        sendResult(Result.Success(confirmedText.toUrlEncode().toOcrCaptureResult()))
    }

    fun onRequestPermissionsResult(permissions: List<PermissionResult>) {
        when (permissions.areAllPermissionsGranted()) {
            true -> viewModelScope.launch {
                try {
                    ocrCaptureUseCase.startCamera()
                } catch (e: Exception) {
                    Logger.e("Camera could not be started", e)
                    // This path sets the event directly instead of calling sendResult, leaving the
                    // flag and state unchanged.
                    _ocrEvent.value = OcrEvent.OnResult(Result.Error(OcrCaptureError.Unknown))
                    return@launch
                }
                // The flag is set before Ready and analysis, so later configuration changes
                // restart the running analysis.
                isCameraReady = true
                toReadyState()
                startAnalysis()
            }
            false -> {
                Logger.w("permissions denied: ${permissions.deniedPermissions()}")
                sendResult(Result.Error(OcrCaptureError.PermissionDenied))
            }
        }
    }

    fun onSendPressed() {
        // Pausing keeps newer detections from replacing the text under confirmation.
        stopAnalysis()
        _ocrEvent.value = OcrEvent.OnTextConfirmation(detectedText)
    }

    fun setScreenConfiguration(previewWidth: Int, previewHeight: Int, screenRotation: Int, focusWidthPercent: Float, focusHeightPercent: Float) {
        this.previewWidth = previewWidth
        this.previewHeight = previewHeight
        this.screenRotation = screenRotation
        this.focusWidthPercent = focusWidthPercent
        this.focusHeightPercent = focusHeightPercent
        // Before the camera is ready, the values are only stored and take effect once permission
        // is granted.
        if (isCameraReady) {
            // Analysis is restarted so the new camera and focus area are used, for example after
            // rotation.
            stopAnalysis()
            toReadyState()
            startAnalysis()
        }
    }

    internal fun onOcrAnalysisProgress(progressResult: ProgressResult.Progress<String?, Unit, OcrCaptureError>) {
        // publish detected text if not null
        when (val progress = progressResult.progress) {
            // Null progress is logged and skipped, so detectedText keeps its previous value.
            null -> Logger.w("Skipping null OCR-progressResult")
            else -> {
                detectedText = progress
                _ocrEvent.value = OcrEvent.OnTextDetected(progress)
            }
        }
    }

    internal fun onOcrAnalysisError(progressResult: ProgressResult.Error<String?, Unit, OcrCaptureError>) {
        // An analysis error ends the capture with that error as the result.
        sendResult(Result.Error(progressResult.error))
    }

    private fun startAnalysis() {
        analysisJob = viewModelScope.launch {
            ocrCaptureUseCase.startAnalysis(focusWidthPercent, focusHeightPercent)
                .cancellable()
                .collect {
                    when (it) {
                        is ProgressResult.Progress -> onOcrAnalysisProgress(it)
                        is ProgressResult.Success -> doNothing()
                        is ProgressResult.Error -> onOcrAnalysisError(it)
                    }
                }
        }
    }

    private fun stopAnalysis() {
        analysisJob.cancel()
    }

    fun onBackPressed() {
        sendResult(Result.Error(OcrCaptureError.BackPressed))
    }

    fun onOcrResultCanceled() {
        // Resumes detection after the user rejects the text, reusing the stored focus values.
        startAnalysis()
    }

    /**
     * create ignores modelClass and always returns this ViewModel with the injected use case, cast
     * to the requested type.
     */
    class Factory @Inject constructor(private val ocrCaptureUseCase: OcrCaptureUseCase) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return OcrCaptureViewModel(ocrCaptureUseCase) as T
        }
    }
}
