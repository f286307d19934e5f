/*
 * Bridges a web page in a WebView to native device features: JavaScript calls the methods exposed
 * under the name "Android" with a JSON request string, which is parsed into a request entity,
 * turned into a local action request and handed to the matching use case. Answers take one of two
 * paths. Quick actions reply directly through sendSuccess or sendError. Actions that need the
 * screen or a permission emit a DigitalFlowEvent to whoever collects events, and the UI later
 * calls back one of the on...Result methods. Every reply is converted to a result entity on
 * Dispatchers.IO through the job queue, rendered as a JavaScript call on the request's callback
 * name, and published on the main thread through sendToJavaScript.
 */
package com.lanmezo.digitalflow.ui

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.google.android.gms.common.api.ResolvableApiException
import com.google.gson.Gson
import com.lanmezo.codescanner.presenter.items.CodeScannerError
import com.lanmezo.codescanner.presenter.items.ScannedCode
import com.lanmezo.core.lanmeZoComponent
import com.lanmezo.digitalflow.repository.LocalActionRequest
import com.lanmezo.digitalflow.repository.LocalActionResponse
import com.lanmezo.digitalflow.repository.javascript.*
import com.lanmezo.digitalflow.repository.javascript.localactions.ResultEntity
import com.lanmezo.digitalflow.repository.javascript.localactions.ai.download.*
import com.lanmezo.digitalflow.repository.javascript.localactions.alert.*
import com.lanmezo.digitalflow.repository.javascript.localactions.codescanner.*
import com.lanmezo.digitalflow.repository.javascript.localactions.devicestorage.*
import com.lanmezo.digitalflow.repository.javascript.localactions.dismissalert.*
import com.lanmezo.digitalflow.repository.javascript.localactions.failure.*
import com.lanmezo.digitalflow.repository.javascript.localactions.fileupload.*
import com.lanmezo.digitalflow.repository.javascript.localactions.flowerror.FlowErrorRequestEntity
import com.lanmezo.digitalflow.repository.javascript.localactions.flowready.*
import com.lanmezo.digitalflow.repository.javascript.localactions.getmedia.*
import com.lanmezo.digitalflow.repository.javascript.localactions.getpushnotificationtoken.*
import com.lanmezo.digitalflow.repository.javascript.localactions.gpslocation.*
import com.lanmezo.digitalflow.repository.javascript.localactions.mediacapture.*
import com.lanmezo.digitalflow.repository.javascript.localactions.mediaclean.*
import com.lanmezo.digitalflow.repository.javascript.localactions.mediadownload.*
import com.lanmezo.digitalflow.repository.javascript.localactions.mediawriter.*
import com.lanmezo.digitalflow.repository.javascript.localactions.meeting.*
import com.lanmezo.digitalflow.repository.javascript.localactions.ocrcapture.*
import com.lanmezo.digitalflow.repository.javascript.localactions.openurl.*
import com.lanmezo.digitalflow.repository.javascript.localactions.setvideodisplaymode.SetVideoDisplayModeEntity
import com.lanmezo.digitalflow.repository.javascript.localactions.setvideoworkspace.*
import com.lanmezo.digitalflow.repository.javascript.localactions.startcall.*
import com.lanmezo.digitalflow.repository.javascript.localactions.systeminfo.*
import com.lanmezo.digitalflow.repository.javascript.localactions.videopreview.*
import com.lanmezo.digitalflow.repository.localactions.ai.download.GetAiModelRequestUseCase
import com.lanmezo.digitalflow.repository.localactions.codesanner.*
import com.lanmezo.digitalflow.repository.localactions.devicestorage.DeviceStorageGetUseCase
import com.lanmezo.digitalflow.repository.localactions.devicestorage.DeviceStorageHasUseCase
import com.lanmezo.digitalflow.repository.localactions.devicestorage.DeviceStorageRemoveUseCase
import com.lanmezo.digitalflow.repository.localactions.devicestorage.DeviceStorageSetUseCase
import com.lanmezo.digitalflow.repository.localactions.fileupload.FileUploadRequestUseCase
import com.lanmezo.digitalflow.repository.localactions.flowready.FlowReadyUseCase
import com.lanmezo.digitalflow.repository.localactions.getmedia.GetMediaRequestUseCase
import com.lanmezo.digitalflow.repository.localactions.gpslocation.GpsLocationRequestUseCase
import com.lanmezo.digitalflow.repository.localactions.mediacapture.MediaCaptureRequestUseCase
import com.lanmezo.digitalflow.repository.localactions.mediacapture.MediaCaptureResponseUseCase
import com.lanmezo.digitalflow.repository.localactions.mediaclean.MediaCleanRequestUseCase
import com.lanmezo.digitalflow.repository.localactions.mediadownload.MediaDownloadRequestUseCase
import com.lanmezo.digitalflow.repository.localactions.mediawriter.MediaWriterRequestUseCase
import com.lanmezo.digitalflow.repository.localactions.ocrcapture.*
import com.lanmezo.digitalflow.repository.localactions.openurl.*
import com.lanmezo.digitalflow.repository.localactions.pushnotification.PushNotificationUseCase
import com.lanmezo.digitalflow.repository.localactions.startcall.StartCallRequestUseCase
import com.lanmezo.digitalflow.repository.localactions.systeminfo.SystemInfoUseCase
import com.lanmezo.digitalflow.repository.localactions.videopreview.VideoPreviewRequestUseCase
import com.lanmezo.mediacapture.domain.entities.Media
import com.lanmezo.mediacapture.presenter.item.MediaCaptureError
import com.lanmezo.meeting.MeetingManager
import com.lanmezo.ocrcapture.item.OcrCapture
import com.lanmezo.ocrcapture.item.OcrCaptureError
import com.lanmezo.openurl.OpenUrlError
import com.lanmezo.pratik.JobQueue
import com.lanmezo.pratik.PermanentFlowKey
import com.lanmezo.pratik.PushNotificationPayload
import com.lanmezo.pratik.Result
import com.lanmezo.pratik.extensions.JsonException
import com.lanmezo.pratik.extensions.toJson
import com.lanmezo.pratik.logs.Logger
import com.lanmezo.pratik.permission.Permission
import com.lanmezo.pratik.permission.PermissionResult
import com.lanmezo.pratik.url.compareSdfUrl
import com.lanmezo.pratik.utils.isAtLeastSdk33
import com.lanmezo.pushnotification.service.startMeetingNotification
import java.net.MalformedURLException
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch

class DigitalFlowViewModel internal constructor(
    private val systemInfoUseCase: SystemInfoUseCase,
    private val mediaCaptureRequestUseCase: MediaCaptureRequestUseCase,
    private val mediaCaptureResponseUseCase: MediaCaptureResponseUseCase,
    private val gpsLocationRequestUseCase: GpsLocationRequestUseCase,
    private val fileUploadRequestUseCase: FileUploadRequestUseCase,
    private val deviceStorageSetUseCase: DeviceStorageSetUseCase,
    private val deviceStorageHasUseCase: DeviceStorageHasUseCase,
    private val deviceStorageGetUseCase: DeviceStorageGetUseCase,
    private val deviceStorageRemoveUseCase: DeviceStorageRemoveUseCase,
    private val getMediaRequestUseCase: GetMediaRequestUseCase,
    private val codeScannerRequestUseCase: CodeScannerRequestUseCase,
    private val openUrlInBrowserRequestUseCase: OpenUrlInBrowserRequestUseCase,
    private val openUrlInWebViewRequestUseCase: OpenUrlInWebViewRequestUseCase,
    private val openUrlInSelfRequestUseCase: OpenUrlInSelfRequestUseCase,
    private val ocrCaptureRequestUseCase: OcrCaptureRequestUseCase,
    private val pushNotificationUseCase: PushNotificationUseCase,
    private val startCallRequestUseCase: StartCallRequestUseCase,
    private val videoPreviewRequestUseCase: VideoPreviewRequestUseCase,
    private val getAiModelRequestUseCase: GetAiModelRequestUseCase,
    private val flowReadyUseCase: FlowReadyUseCase,
    private val meeting: MeetingManager,
    private val mediaDownloadRequestUseCase: MediaDownloadRequestUseCase,
    private val mediaWriterRequestUseCase: MediaWriterRequestUseCase,
    private val mediaCleanRequestUseCase: MediaCleanRequestUseCase,
) : ViewModel() {

    // Kotlin runs this block before the initializers of the properties declared further down, so
    // those properties are only ready once construction finishes. The lambdas registered here
    // touch them only when the meeting manager calls them later.
    init {
        // Meeting responses go back to the page on the callback saved by the most recent meeting()
        // request.
        meeting.setMeetingCallBack {
            sendRtccResponse(it)
        }
        // postValue lets the meeting manager hand over its fragment from any thread, and observers
        // of meetingFragment get it on the main thread.
        meeting.setMeetingFragmentCallBack {
            _meetingFragment.postValue(it)
        }
        // Meeting actions reach the page only after flowReady has stored flowReadyCallBack. The
        // action string picks which of its callback names to use, falling back to an empty name
        // when that one is null. Any other action string is ignored.
        meeting.setMeetingActionCallBack { action ->
            flowReadyCallBack?.run {
                when (action) {
                    "videoClickedCallback" -> sendSuccess(LocalActionResponse.Success.VideoClicked(LocalActionRequest.ExpectedResponse.VideoClicked(videoClickedCallback ?: "")))
                    "videoDisplayModeChanged" -> sendSuccess(LocalActionResponse.Success.VideoDisplayModeChanged(LocalActionRequest.ExpectedResponse.VideoDisplayModeChanged(videoDisplayModeChanged ?: "")))
                }
            }
        }


        // Foreground and background changes of the app are fed to FlowReadyVisibilityCollector for
        // as long as this view model lives, since collection is bound to viewModelScope.
        viewModelScope.launch {
            lanmeZoComponent.lanmezoActivityLifecycleCallbacks().isInForeground.collect(FlowReadyVisibilityCollector(this@DigitalFlowViewModel))
        }
    }

    // Bound to viewModelScope, so queued reply work is cancelled together with the view model.
    private val jobQueue = JobQueue(viewModelScope)
    // Holds the one running location stream. Each start path cancels the previous job before
    // assigning a new one, so two streams never report at once.
    private var gpsJob: Job? = null

    // These lateinit fields keep the latest request of each kind so the later on...Result calls
    // know which callback to answer. A second request of the same kind before the result arrives
    // replaces the first, and a result method must not run before its request has been stored.
    private lateinit var mediaCaptureLocalAction: LocalActionRequest.ExpectedResponse.MediaCapture
    private lateinit var gpsLocationLocalAction: LocalActionRequest.ExpectedResponse.GpsLocation
    private lateinit var codeScannerLocalAction: LocalActionRequest.ExpectedResponse.CodeScanner
    private lateinit var openUrlInBrowserLocalAction: LocalActionRequest.ExpectedResponse.OpenUrl.OpenUrlInBrowser
    private lateinit var openUrlInSelfLocalAction: LocalActionRequest.ExpectedResponse.OpenUrl.OpenUrlInSelf
    private lateinit var openUrlInWebViewLocalAction: LocalActionRequest.ExpectedResponse.OpenUrl.OpenUrlInWebView
    private lateinit var ocrCaptureLocalAction: LocalActionRequest.ExpectedResponse.OcrCapture
    // Nullable so that sendAlertAction and sendDismissAlertAction can fall back to an empty
    // callback name before any alert request arrived.
    private var alertCallback: LocalActionRequest.ExpectedResponse.Alert? = null
    private var dismissAlertCallback: LocalActionRequest.ExpectedResponse.DismissAlert? = null
    private var meetingCallBack: LocalActionRequest.ExpectedResponse.Meeting?=null
    // Set by flowReady. Meeting actions and notification payloads need it before they can reach
    // the page.
    internal var flowReadyCallBack: LocalActionRequest.ExpectedResponse.FlowReady? = null
    // JSON of the last push payload accepted by sendNotificationReceived. flowReady sends it again
    // to every later flowReady callback for as long as it stays set.
    var flowReadyPayload: String? = null
    private val _meetingFragment = MutableLiveData<Fragment>()
    // Base paths handed to the media and AI model use cases. The media paths are shared by
    // download, write and clean, so all three work on the same location.
    private val mediaPath = "/universal/media"
    private val aiModelPath = "/universal/aimodel"

    // Receives ResolvableApiException values from the location use case so the UI can start the
    // resolution flow that Play services offers for settings problems.
    val action = MutableLiveData<ResolvableApiException>()

    // Set while [events] is collected; forwards each event to the collector.
    internal var _event: ((DigitalFlowEvent) -> Unit)? = null
    // Each value is a JavaScript snippet that calls a page callback with a JSON result.
    private val _sendToJavaScript = MutableLiveData<String>()
    private val mainHandler = Handler(Looper.getMainLooper())
    private val _loadUrlState = MutableLiveData<DigitalFlowFragment.LoadUrlState>()
    var isAlreadyLoaded = false

    // Used by both location start paths. Failures and location fixes are forwarded, and any other
    // response type is dropped.
    internal fun collectGpsResponse(localActionResponse: LocalActionResponse) {
        when (localActionResponse) {
            is LocalActionResponse.Failure -> sendError(localActionResponse)
            is LocalActionResponse.Success.GpsLocation -> sendSuccess(localActionResponse)
            else -> Unit
        }
    }

    // postValue keeps only the last value posted before the main thread runs: each message is posted on its own
    private fun sendToJavaScript(script: String) {
        // Posting each script to the main looper delivers every script in the order posted,
        // whichever thread sendToJavaScript is called from.
        mainHandler.post { _sendToJavaScript.value = script }
    }

    // Returns Unit, so the bridge methods can write return logParsingError(request) inside their
    // catch. Nothing is sent to the page, because the callback name lives inside the request that
    // failed to parse.
    private fun logParsingError(request: String) = Logger.e("Unable to parse request: $request")



    // Gson turns the string into a quoted and escaped JSON string literal, so a response ok
    // becomes the script cb("ok") when the saved callback is cb.
    private fun sendRtccResponse(response: String) {
        sendToJavaScript("${meetingCallBack?.callback}(${Gson().toJson(response)})")
    }

    // Suspends until the use case finishes, then turns its Result into an error or a success
    // reply.
    internal suspend fun onGetMedia(request: LocalActionRequest.ExpectedResponse.GetMedia) {
        when (val response = getMediaRequestUseCase.invoke(request)) {
            is Result.Error -> sendError(response.error)
            is Result.Success -> sendSuccess(response.success)
        }
    }

    // Used once a LocalActionRequest exists, because the callback name is taken from
    // error.request. The entity conversion runs on IO inside the job queue.
    internal fun sendError(error: LocalActionResponse.Failure) {
        jobQueue.submit(Dispatchers.IO) {
            sendToJavaScript(
                error.toFailureResultEntity().toJavaScript(error.request.callback)
            )
        }
    }

    // A bad JSON request is logged and the call returns. Otherwise the model download runs in a
    // coroutine started by handleGetAiResult.
    @JavascriptInterface
    fun aiDownloadModel(request: String) {
        val entity = try {
            request.deserializeIntoRequestEntity<GetAiModelRequestEntity>()
        } catch (e: JsonException) {
            return logParsingError(request)
        }
        handleGetAiResult(entity)
    }

    // Bad JSON is thrown back to the bridge caller instead of being caught. The callback is stored
    // before the event is emitted so that sendAlertAction can answer when the user picks an
    // action. If no one collects events, _event is null and the alert is dropped.
    @JavascriptInterface
    @Throws(JsonException::class)
    fun alert(request: String) {
        val entity = request.deserializeIntoRequestEntity<AlertRequestEntity>()
        alertCallback = entity.toLocalActionRequestAlert()
        _event?.invoke(entity.toEvent())
    }

    // Exposes this object to page scripts as window.Android. The bridge makes only methods
    // annotated with @JavascriptInterface callable.
    fun bindWithJavascriptInterface(webView: WebView) {
        webView.addJavascriptInterface(this, "Android")
    }

    // The request content is not read; the event alone tells the collector to close.
    @JavascriptInterface
    fun close(request: String) {
        _event?.invoke(DigitalFlowEvent.Close)
    }

    // The request is stored before the use case runs, because onCodeScannerResult reads it when
    // the scanner returns. Only JSON errors are caught here.
    @JavascriptInterface
    fun codeScanner(request: String) {
        try {
            val entity = request.deserializeIntoRequestEntity<CodeScannerRequestEntity>()
            codeScannerLocalAction = entity.toLocalActionRequestCodeScanner()
            startLocalAction(codeScannerRequestUseCase.invoke(codeScannerLocalAction))
        } catch (e: JsonException) {
            logParsingError(request)
        }
    }

    // Only a DeviceStorageRemove success produces a reply. Any other response sends nothing to the
    // page.
    @JavascriptInterface
    fun deviceStorageDelete(request: String) {
        val entity = try {
            request.deserializeIntoRequestEntity<DeviceStorageRemoveRequestEntity>()
        } catch (e: JsonException) {
            return logParsingError(request)
        }
        viewModelScope.launch {
            when (val response = deviceStorageRemoveUseCase.invoke(entity.toLocalActionRequestDeviceStorageRemove())) {
                is LocalActionResponse.Success.DeviceStorageRemove -> sendSuccess(response)
            }
        }
    }

    // Unlike remove, has and set, this one also forwards failures. Other response types send
    // nothing.
    @JavascriptInterface
    fun deviceStorageGet(request: String) {
        val entity = try {
            request.deserializeIntoRequestEntity<DeviceStorageGetRequestEntity>()
        } catch (e: JsonException) {
            return logParsingError(request)
        }
        viewModelScope.launch {
            when (val response = deviceStorageGetUseCase.invoke(entity.toLocalActionRequestDeviceStorageGet())) {
                is LocalActionResponse.Success.DeviceStorageGet -> sendSuccess(response)
                is LocalActionResponse.Failure -> sendError(response)
                else -> Unit
            }
        }
    }

    // Only a DeviceStorageHas success produces a reply.
    @JavascriptInterface
    fun deviceStorageHas(request: String) {
        val entity = try {
            request.deserializeIntoRequestEntity<DeviceStorageHasRequestEntity>()
        } catch (e: JsonException) {
            return logParsingError(request)
        }
        viewModelScope.launch {
            when (val response = deviceStorageHasUseCase.invoke(entity.toLocalActionRequestDeviceStorageHas())) {
                is LocalActionResponse.Success.DeviceStorageHas -> sendSuccess(response)
            }
        }
    }

    // Only a DeviceStorageSet success produces a reply.
    @JavascriptInterface
    fun deviceStorageSet(request: String) {
        val entity = try {
            request.deserializeIntoRequestEntity<DeviceStorageSetRequestEntity>()
        } catch (e: JsonException) {
            return logParsingError(request)
        }
        viewModelScope.launch {
            when (val response = deviceStorageSetUseCase.invoke(entity.toLocalActionRequestDeviceStorageSet())) {
                is LocalActionResponse.Success.DeviceStorageSet -> sendSuccess(response)
            }
        }
    }

    // The callback is stored so that sendDismissAlertAction can answer with the ids that were
    // dismissed. Bad JSON is thrown back to the caller.
    @JavascriptInterface
    @Throws(JsonException::class)
    fun dismissAlert(request: String) {
        val entity = request.deserializeIntoRequestEntity<DismissAlertEntity>()
        dismissAlertCallback = entity.toLocalActionRequestDismissAlert()
        _event?.invoke(entity.toEvent())
    }

    // Only logged. The page gets no reply.
    @JavascriptInterface
    @Throws(JsonException::class)
    fun flowError(request: String) {
        val entity = request.deserializeIntoRequestEntity<FlowErrorRequestEntity>()
        Logger.e("flow error with code ${entity.parameters.code}")
    }

    // The use case gets the permanent URL and an isPermanent flag that defaults to false when
    // missing. It runs in its own coroutine, while a pending notification payload is sent at once
    // without waiting for it. The callback is assigned first so the payload reply and the meeting
    // actions have a target.
    @JavascriptInterface
    @Throws(JsonException::class)
    fun flowReady(request: String) {
        val entity = request.deserializeIntoRequestEntity<FlowReadyRequestEntity>()
        flowReadyCallBack = entity.toLocalActionRequestFlowReady()
        viewModelScope.launch {
            flowReadyUseCase.invoke(entity.parameters.permanentUrl,entity.parameters.isPermanent ?: false)
        }
        flowReadyPayload?.let {
            sendSuccess(LocalActionResponse.Success.FlowReady(flowReadyCallBack!!, it))
        }
    }

    // Mapping happens before the coroutine, so a JSON error is caught here. doOrError is then
    // handed an error sender and a handler that runs onGetMedia.
    @JavascriptInterface
    fun getMedia(request:String){
        try {
            val getMediaRequest = request.deserializeIntoRequestEntity<GetMediaRequestEntity>().toLocalActionRequestGetMedia()
            viewModelScope.launch {
                getMediaRequest.doOrError({ sendError(it) }, { onGetMedia(it) })
            }
        } catch (e: JsonException) {
            logParsingError(request)
        }
    }

    // The token is sent without waiting for the permission result. onPermissionResults has no
    // branch for NotificationPermissionTag, so that result only reaches its log warning.
    @JavascriptInterface
    fun getPushNotificationToken(request: String){
        val entity = try {
            request.deserializeIntoRequestEntity<GetPushNotificationTokenRequestEntity>()
        } catch (e: JsonException) {
            return logParsingError(request)
        }
        viewModelScope.launch {
            when(val response = pushNotificationUseCase.invoke(entity.toLocalActionRequestGetPushNotificationToken())){
                is LocalActionResponse.Failure -> sendError(response)
                is LocalActionResponse.Success.GetPushNotificationToken -> {
                    if (isAtLeastSdk33()){
                        requestPermissions(PushNotificationUseCase.Permissions, "NotificationPermissionTag")
                    }
                    sendSuccess(response)
                }
                else -> Unit
            }
        }
    }

    // The mapped request chooses the mode. A start stores the request and asks for permissions,
    // and the stream then begins in onGpsPermissionResults. A stop ends the current stream and
    // replies at once.
    @JavascriptInterface
    fun gpsLocation(request: String){
        val entity = try {
            request.deserializeIntoRequestEntity<GpsLocationRequestEntity>()
        } catch (e: JsonException) {
            return logParsingError(request)
        }
        // A request without a usable mode throws MalformedDigitalFlowRequestException. There is no
        // LocalActionRequest yet, so the error uses the raw callback from the entity.
        try {
            val gpsLocationRequest = entity.toLocalActionRequestGpsLocation()
            if (gpsLocationRequest is LocalActionRequest.ExpectedResponse.GpsLocation) {
                gpsLocationLocalAction = gpsLocationRequest
                // The tag must match the branch in onPermissionResults for location to start.
                requestPermissions(GpsLocationRequestUseCase.permissions, "GpsLocationPermissionTag")
            } else if (gpsLocationRequest is LocalActionRequest.ExpectedResponse.GpsLocationStop) {
                // The job is cancelled before the use case is stopped, so no fix from the old
                // collection is forwarded after the stop reply.
                gpsJob?.cancel()
                gpsLocationRequestUseCase.stop()
                sendSuccess(LocalActionResponse.Success.GpsLocationStop(gpsLocationRequest))
            }
        }catch (digitalFlowException: DigitalFlowException.MalformedDigitalFlowRequestException){
            Logger.e("No open mode provided", digitalFlowException)
            sendError(digitalFlowException, entity.callback)
        }
    }

    // With no flow opened yet the URL loads directly. Otherwise it loads only when compareSdfUrl
    // matches the last opened flow, and a different flow shows a dialog instead. postValue allows
    // calls from any thread.
    fun loadUrlStrategy(url: String) {
        DigitalFlowFragment.lastSdfOpened?.let {
            if (url.compareSdfUrl(it)) _loadUrlState.postValue(DigitalFlowFragment.LoadUrlState.LoadUrl) else _loadUrlState.postValue(DigitalFlowFragment.LoadUrlState.ShowDialog)
        }?:run{
            _loadUrlState.postValue(DigitalFlowFragment.LoadUrlState.LoadUrl)
        }
    }

    // The capture use case is invoked inside a coroutine, and the stored request is later read by
    // onMediaCaptureResult.
    @JavascriptInterface
    fun mediaCapture(request: String) {
        try {
            val entity = request.deserializeIntoRequestEntity<MediaCaptureRequestEntity>()
            mediaCaptureLocalAction = entity.toLocalActionRequestMediaCapture()
            viewModelScope.launch {
                startLocalAction(mediaCaptureRequestUseCase.invoke(mediaCaptureLocalAction))
            }
        } catch (e: JsonException) {
            logParsingError(request)
        }
    }

    // Inside run, this is the clean request, so the collector needs this@DigitalFlowViewModel to
    // reach the view model. flowOn moves only the upstream use case work to IO, and the collector
    // runs in viewModelScope's context.
    @JavascriptInterface
    @Throws(JsonException::class)
    fun mediaClean(request: String) {
        val entity = request.deserializeIntoRequestEntity<MediaCleanRequestEntity>()
        viewModelScope.launch {
            entity.toLocalActionRequestMediaClean().run {
                mediaCleanRequestUseCase
                    .invoke(this,mediaPath)
                    .flowOn(Dispatchers.IO)
                    .collect(MediaCleanCollector(this@DigitalFlowViewModel))
            }
        }
    }

    // Same shape as mediaClean. The download use case gets the shared media path and its emissions
    // go to MediaDownloadCollector.
    @JavascriptInterface
    @Throws(JsonException::class)
    fun mediaDownload(request:String){
        val entity = request.deserializeIntoRequestEntity<MediaDownloadRequestEntity>()
        viewModelScope.launch {
            entity.toLocalActionRequestMediaDownload().run{
                mediaDownloadRequestUseCase
                    .invoke(this,mediaPath)
                    .flowOn(Dispatchers.IO)
                    .collect(MediaDownloadCollector(this@DigitalFlowViewModel))
            }
        }
    }

    // Parsing and mapping errors are kept apart: bad JSON is only logged, while a missing file is
    // reported to the page on the entity's raw callback.
    @JavascriptInterface
    fun mediaUpload(request: String) {
        val entity = try {
            request.deserializeIntoRequestEntity<FileUploadRequestEntity>()
        } catch (e: JsonException) {
            return logParsingError(request)
        }
        try {
            val fileUploadLocalAction = entity.toLocalActionRequestFileUpload()
            viewModelScope.launch {
                // The upload flow can emit several responses, such as progress updates and then
                // success. Each one is sent to the page as it arrives.
                fileUploadRequestUseCase.invoke(fileUploadLocalAction).collect { response ->
                    when (response) {
                        is LocalActionResponse.Failure -> sendError(response)
                        is LocalActionResponse.Success -> sendSuccess(response)
                    }
                }
            }
        }catch (fileNotFoundException: DigitalFlowException.FileNotFoundException){
            Logger.e("No file found at this path: ${entity.parameters.uri}", fileNotFoundException)
            sendError(fileNotFoundException, entity.callback)
        }
    }

    // Same shape as mediaClean. It writes under the shared media path and reports through
    // MediaWriteCollector.
    @JavascriptInterface
    @Throws(JsonException::class)
    fun mediaWrite(request:String){
        val entity = request.deserializeIntoRequestEntity<MediaWriterRequestEntity>()
        viewModelScope.launch {
            entity.toLocalActionRequestMediaWriter().run {
                mediaWriterRequestUseCase
                    .invoke(this,mediaPath)
                    .flowOn(Dispatchers.IO)
                    .collect(MediaWriteCollector(this@DigitalFlowViewModel))
            }
        }
    }
    // Stores the callback for later meeting replies and asks for camera and microphone. The answer
    // comes back through meetingPermissionState.
    @JavascriptInterface
    @Throws(JsonException::class)
    fun meeting(request: String) {
        val entity = request.deserializeIntoRequestEntity<MeetingRequestEntity>()
        meetingCallBack = entity.toLocalActionRequestMeeting()
        requestPermissions(listOf(Permission.Camera, Permission.RecordAudio), "MEETING_PERMISSION_TAG")
    }

    // Only a refusal is reported, and only when a meeting request was stored. When everything is
    // granted nothing is sent from here.
    fun meetingPermissionState(areAllPermissionsGranted: Boolean) {
        if (!areAllPermissionsGranted) {
            meetingCallBack?.let {
                sendError(LocalActionResponse.Failure.PermissionDenied(it))
            }
        }
    }

    // Bad JSON is thrown back to the caller. The stored request is read by onOcrCaptureResult.
    @JavascriptInterface
    @Throws(JsonException::class)
    fun ocrCapture(request: String) {
        val entity = request.deserializeIntoRequestEntity<OcrCaptureRequestEntity>()
        ocrCaptureLocalAction = entity.toLocalActionRequestOcrCapture()
        startLocalAction(ocrCaptureRequestUseCase.invoke(ocrCaptureLocalAction))
    }

    // Answers on the stored scanner request, then asks the UI to close the local action screen.
    internal fun onCodeScannerResult(result: Result<ScannedCode, CodeScannerError>) {
        when (result) {
            is Result.Error -> sendError(result.error.toLocalActionRequestCodeScanner(codeScannerLocalAction))
            is Result.Success -> sendSuccess(result.success.toLocalActionRequestCodeScanner(codeScannerLocalAction))
        }
        closeLocalAction()
    }

    // The response use case needs the stored request and the raw capture result. The close happens
    // inside the coroutine so it follows the reply.
    fun onMediaCaptureResult(result: Result<Media,MediaCaptureError>) {
        viewModelScope.launch {
            when (val response = mediaCaptureResponseUseCase.invoke(mediaCaptureLocalAction, result)) {
                is LocalActionResponse.Failure -> sendError(response)
                is LocalActionResponse.Success.MediaCapture -> sendSuccess(response)
                else -> Unit
            }
            closeLocalAction()
        }
    }

    // Both branches convert with the stored OCR request, then the local action screen is closed.
    fun onOcrCaptureResult(result: Result<OcrCapture, OcrCaptureError>) {
        when (result) {
            is Result.Error -> sendError(result.error.toOcrCaptureResultEntity(ocrCaptureLocalAction))
            is Result.Success -> sendSuccess(result.success.toOcrCaptureResultEntity(ocrCaptureLocalAction))
        }
        closeLocalAction()
    }

    // Reads the stored request once so that both branches answer the same callback.
    fun onOpenUrlInWebViewResult(result: Result<Unit, OpenUrlError>) {
        val localAction = openUrlInWebViewLocalAction
        when (result) {
            is Result.Error -> sendError(result.error.toLocalActionResponseError(localAction))
            is Result.Success -> sendSuccess(LocalActionResponse.Success.OpenUrlInWebView(localAction))
        }
        closeLocalAction()
    }

    // The tag chosen in requestPermissions routes the results. Only the location tag has a
    // handler, and any other tag is logged as a warning.
    fun onPermissionResults(permissions: List<PermissionResult>, tag: String?){
        when(tag){
            "GpsLocationPermissionTag" -> onGpsPermissionResults(permissions)
            else -> Logger.w("No permission requested for this tag: $tag")
        }
    }

    // Restarts the location stream with the permission results. The use case can post a
    // ResolvableApiException to action, which the UI resolves before calling restartGPSRequest.
    private fun onGpsPermissionResults(permissionResults: List<PermissionResult>){
        gpsJob?.cancel()
        gpsJob = viewModelScope.launch {
            gpsLocationRequestUseCase.invoke(gpsLocationLocalAction, permissionResults) { action.postValue(it) }.collect { collectGpsResponse(it) }
        }
    }

    // Each open mode stores its own request before starting, so the matching result method can
    // answer it: onOpenUrlInBrowserResult for the browser, onOpenUrlInWebViewResult for the web
    // view. Mapping errors are caught per type and each is reported on the raw callback.
    @JavascriptInterface
    @Throws(MalformedURLException::class)
    fun openURL(request: String) {
        val entity = try {
            request.deserializeIntoRequestEntity<OpenUrlRequestEntity>()
        } catch (e: JsonException) {
            return logParsingError(request)
        }
        try {
            val openUrlLocalAction = entity.toLocalActionRequestOpenUrl()
            if (openUrlLocalAction is LocalActionRequest.ExpectedResponse.OpenUrl.OpenUrlInBrowser) {
                openUrlInBrowserLocalAction = openUrlLocalAction
                startLocalAction(openUrlInBrowserRequestUseCase.invoke(openUrlInBrowserLocalAction))
            } else if (openUrlLocalAction is LocalActionRequest.ExpectedResponse.OpenUrl.OpenUrlInWebView) {
                openUrlInWebViewLocalAction = openUrlLocalAction
                startLocalAction(openUrlInWebViewRequestUseCase.invoke(openUrlInWebViewLocalAction))
            } else if (openUrlLocalAction is LocalActionRequest.ExpectedResponse.OpenUrl.OpenUrlInSelf) {
                openUrlInSelfLocalAction = openUrlLocalAction
                startLocalAction(openUrlInSelfRequestUseCase.invoke(openUrlInSelfLocalAction))
            }
        }catch(digitalFlowException: DigitalFlowException.MalformedDigitalFlowRequestException){
            Logger.e("No open mode provided", digitalFlowException)
            sendError(digitalFlowException, entity.callback)
        }catch (digitalFlowException: DigitalFlowException.MalformedUrlException){
            Logger.e("Invalid URL", digitalFlowException)
            sendError(digitalFlowException, entity.callback)
        }catch(digitalFlowException: DigitalFlowException.UnsupportedClearUrlException){
            Logger.e("Invalid URL", digitalFlowException)
            sendError(digitalFlowException, entity.callback)
        }catch(digitalFlowException: DigitalFlowException.UnsupportedPdfUrlException){
            Logger.e("Invalid URL", digitalFlowException)
            sendError(digitalFlowException, entity.callback)
        }
    }

    // Always replies with success on the last stored browser request.
    fun onOpenUrlInBrowserResult() {
        sendSuccess(LocalActionResponse.Success.OpenUrlInBrowser(openUrlInBrowserLocalAction))
    }

    // The raw request string is passed to the meeting manager unparsed. Any answer comes back
    // through the callback set in init.
    @JavascriptInterface
    @Throws(JsonException::class)
    fun rtccCommand(request:String){
        meeting.handelMeetingCommand(request)
    }

    // Nothing is sent when actionId is null. Without a prior alert request the callback name falls
    // back to an empty string.
    fun sendAlertAction(
        alertId: String?,
        actionId: String?,
    ) {
        actionId ?: return
        val callback = alertCallback?.callback ?: ""
        val request = LocalActionRequest.ExpectedResponse.Alert(callback)
        sendSuccess(
            LocalActionResponse.Success.Alert(
                request = request,
                alertId = alertId,
                id = actionId
            )
        )
    }

    // The list of ids is passed through as given, and an empty list is still sent.
    fun sendDismissAlertAction(ids: List<String>) {
        val callback = dismissAlertCallback?.callback ?: ""
        val request = LocalActionRequest.ExpectedResponse.DismissAlert(callback)
        sendSuccess(
            LocalActionResponse.Success.DismissAlert(
                request = request,
                ids = ids
            )
        )
    }

    // Reads the permanent flow URL saved in device storage, with an empty string when none is
    // saved. If no flow was opened, or the last opened flow matches that URL, the payload is kept
    // for flowReady and also sent now when the callback exists. Otherwise a meeting notification
    // is shown instead.
    fun sendNotificationReceived(context: Context, payload: PushNotificationPayload, lastSdfOpened: String?) {
        viewModelScope.launch {
            val permanentFlowUrl = deviceStorageGetUseCase.invoke(PermanentFlowKey) ?: ""
            if (lastSdfOpened == null || lastSdfOpened.compareSdfUrl(permanentFlowUrl)) {
                flowReadyPayload = payload.toJson()
                flowReadyCallBack?.let {
                    sendSuccess(LocalActionResponse.Success.FlowReady(it, payload.toJson()))
                }
            } else {
                startMeetingNotification(context, payload)
            }
        }
    }

    // Passes the mode from the request straight to the meeting manager. No reply is sent to the
    // page.
    @JavascriptInterface
    @Throws(JsonException::class)
    fun setVideoDisplayMode(request: String) {
        val entity = request.deserializeIntoRequestEntity<SetVideoDisplayModeEntity>()
        meeting.setDisplayMode(entity.parameters.mode)
    }

    // Only emits the workspace event. The page gets no reply.
    @JavascriptInterface
    @Throws(JsonException::class)
    fun setVideoWorkspace(request: String) {
        val entity = request.deserializeIntoRequestEntity<SetVideoWorkspaceRequestEntity>()
        _event?.invoke(entity.toEvent())
    }

    // Runs synchronously on the bridge thread. Failures and StartCall successes are answered, and
    // other responses are dropped.
    @JavascriptInterface
    fun startCall(request:String){
        try {
            val entity = request.deserializeIntoRequestEntity<StartCallRequestEntity>()
            when(val response = startCallRequestUseCase.invoke(entity.toLocalActionRequestStartCall())){
                is LocalActionResponse.Failure -> sendError(response)
                is LocalActionResponse.Success.StartCall -> sendSuccess(response)
                else -> Unit
            }
        } catch (e: JsonException) {
            logParsingError(request)
        }
    }

    // Whatever the use case returns is sent as a success. There is no failure branch.
    @JavascriptInterface
    fun systemInfo(request:String){
        val entity = try {
            request.deserializeIntoRequestEntity<SystemInfoRequestEntity>()
        } catch (e: JsonException) {
            return logParsingError(request)
        }
        viewModelScope.launch {
            systemInfoUseCase.invoke(entity.toLocalActionRequestSystemInfo()).let {
                sendSuccess(it)
            }
        }
    }

    // The use case builds the event that opens the preview, and the coroutine hands it to the UI
    // through startLocalAction.
    @JavascriptInterface
    fun videoPreview(request: String){
        val entity = try {
            request.deserializeIntoRequestEntity<VideoPreviewRequestEntity>()
        } catch (e: JsonException) {
            return logParsingError(request)
        }
        viewModelScope.launch {
            videoPreviewRequestUseCase.invoke(entity.toLocalActionRequestVideoPreview()).run{
                startLocalAction(this)
            }
        }
    }

    // Used for errors found before any LocalActionRequest exists, so the callback name comes from
    // the entity.
    private fun sendError(digitalFlowException: DigitalFlowException, callback: String){
        jobQueue.submit(Dispatchers.IO){
            sendToJavaScript(
                digitalFlowException.toFailureResultEntity().toJavaScript(callback)
            )
        }
    }

    // The UI closes whatever local action screen it is showing.
    private fun closeLocalAction() {
        _event?.invoke(DigitalFlowEvent.CloseLocalAction)
    }

    // The request is mapped inside the coroutine, and the download flow runs upstream on IO under
    // the AI model path.
    private fun handleGetAiResult(entity: GetAiModelRequestEntity){
        viewModelScope.launch {
            val getAiModelLocalAction = entity.toLocalActionRequestGetAiModel()
            getAiModelRequestUseCase.invoke(getAiModelLocalAction, aiModelPath)
                .flowOn(Dispatchers.IO)
                .collect(GetAiResultCollector(this@DigitalFlowViewModel))
        }
    }

    // Permission requests are just events, so they are dropped while no one collects events. The
    // tag is what onPermissionResults switches on.
    private fun requestPermissions(permissions: List<Permission>, tag: String) {
        _event?.invoke(DigitalFlowEvent.OnPermissionsRequest(permissions,tag))
    }

    // The when is an expression over the Success subtypes, so it must stay exhaustive: a new
    // subtype needs a branch here before this compiles. Conversion and script building run on IO
    // through the job queue.
    internal fun sendSuccess(result: LocalActionResponse.Success) {
        jobQueue.submit(Dispatchers.IO){
            val resultEntity = when(result){
                is LocalActionResponse.Success.SystemInfo -> result.toSystemInfoResultEntity()
                is LocalActionResponse.Success.MediaCapture -> result.toMediaCaptureResultEntity()
                is LocalActionResponse.Success.GpsLocation -> result.toGpsLocationResultEntity()
                is LocalActionResponse.Success.GpsLocationStop -> result.toGpsStopLocationResponseEntity()
                is LocalActionResponse.Success.FileUploadProgress -> result.toFileUploadResultEntityProgress()
                is LocalActionResponse.Success.FileUploadSuccess -> result.toFileUploadResultEntitySuccess()
                is LocalActionResponse.Success.DeviceStorageSet -> result.toDeviceStorageSetResultEntity()
                is LocalActionResponse.Success.DeviceStorageHas -> result.toDeviceStorageHasResultEntity()
                is LocalActionResponse.Success.DeviceStorageGet -> result.toDeviceStorageGetResultEntity()
                is LocalActionResponse.Success.DeviceStorageRemove -> result.toDeviceStorageRemoveResultEntity()
                is LocalActionResponse.Success.GetMedia -> result.toGetMediaResultEntity()
                is LocalActionResponse.Success.CodeScanner -> result.toCodeScannerResultEntity()
                is LocalActionResponse.Success.OpenUrlInBrowser -> result.toOpenUrlResultEntity()
                is LocalActionResponse.Success.OpenUrlInWebView -> result.toOpenUrlResultEntity()
                is LocalActionResponse.Success.GetPushNotificationToken -> result.toGetPushNotificationTokenResultEntity()
                is LocalActionResponse.Success.OcrCapture -> result.toOcrCaptureResultEntity()
                is LocalActionResponse.Success.StartCall -> result.toStartCallResultEntity()
                is LocalActionResponse.Success.FlowReady -> result.toFlowReadyResponseEntity()
                is LocalActionResponse.Success.GetAiModel -> result.toGetAiModelResultEntity()
                is LocalActionResponse.Success.VideoClicked -> result.toVideoClickedResponseEntity()
                is LocalActionResponse.Success.VideoDisplayModeChanged -> result.toVideoDisplayModeChangedResponseEntity()
                is LocalActionResponse.Success.Alert -> result.toAlertResponseEntity()
                is LocalActionResponse.Success.DismissAlert -> result.toDismissAlertResponseEntity()
                is LocalActionResponse.Success.VisibilityChange -> result.toVisibilityChangeResponseEntity()
                is LocalActionResponse.Success.MediaDownload -> result.toMediaDownloadResponseEntity()
                is LocalActionResponse.Success.MediaWriter -> result.toMediaWriterResponseEntity()
                is LocalActionResponse.Success.MediaClean -> result.toMediaCleanResponseEntity()
            }
            // The callback name always comes from the request carried by the result.
            sendToJavaScript(resultEntity.toJavaScript(result.request.callback))
        }
    }

    // The UI opens the screen for the action and later calls the matching result method.
    private fun startLocalAction(digitalFlowEvent: DigitalFlowEvent.StartLocalAction) {
        _event?.invoke(digitalFlowEvent)
    }

    // Ends the meeting connection through the manager.
    fun disconnectRtcc(){
        meeting.disconnectRtcc()
    }

    // A single shared slot: each new collector replaces _event, and when any collector stops the
    // slot is cleared. Events sent while no one collects are lost, and trySend drops an event when
    // the channel cannot take it.
    val events: Flow<DigitalFlowEvent> = callbackFlow {
        _event = {
            trySend(it)
        }

        // Clearing the lambda keeps later calls from sending into a closed channel.
        awaitClose { _event = null }
    }

    val loadUrlState: LiveData<DigitalFlowFragment.LoadUrlState>
        get() = _loadUrlState

    val meetingFragment: LiveData<Fragment>
        get() = _meetingFragment

    // Comes straight from the push notification use case. Nothing in this class posts to it.
    val reloadWebView:LiveData<PushNotificationPayload>
        get() = pushNotificationUseCase.onNotificationReceived

    val sendToJavaScript: LiveData<String>
        get() = _sendToJavaScript

    // Takes the same dependencies as the view model so the injector can build it, and passes them
    // on by name. The parameter order differs from the constructor's, which is harmless because
    // the arguments are named.
    class Factory @Inject internal constructor(
        private val systemInfoUseCase: SystemInfoUseCase,
        private val mediaCaptureRequestUseCase: MediaCaptureRequestUseCase,
        private val mediaCaptureResponseUseCase: MediaCaptureResponseUseCase,
        private val gpsLocationRequestUseCase: GpsLocationRequestUseCase,
        private val fileUploadRequestUseCase: FileUploadRequestUseCase,
        private val deviceStorageSetUseCase: DeviceStorageSetUseCase,
        private val deviceStorageHasUseCase: DeviceStorageHasUseCase,
        private val deviceStorageGetUseCase: DeviceStorageGetUseCase,
        private val deviceStorageRemoveUseCase: DeviceStorageRemoveUseCase,
        private val getMediaRequestUseCase: GetMediaRequestUseCase,
        private val codeScannerRequestUseCase: CodeScannerRequestUseCase,
        private val openUrlInBrowserRequestUseCase: OpenUrlInBrowserRequestUseCase,
        private val openUrlInWebViewRequestUseCase: OpenUrlInWebViewRequestUseCase,
        private val openUrlInSelfRequestUseCase: OpenUrlInSelfRequestUseCase,
        private val ocrCaptureRequestUseCase: OcrCaptureRequestUseCase,
        private val pushNotificationUseCase: PushNotificationUseCase,
        private val startCallRequestUseCase: StartCallRequestUseCase,
        private val videoPreviewRequestUseCase: VideoPreviewRequestUseCase,
        private val flowReadyUseCase: FlowReadyUseCase,
        private val meeting: MeetingManager,
        private val getAiModelRequestUseCase: GetAiModelRequestUseCase,
        private val mediaDownloadRequestUseCase: MediaDownloadRequestUseCase,
        private val mediaWriterRequestUseCase: MediaWriterRequestUseCase,
        private val mediaCleanRequestUseCase: MediaCleanRequestUseCase,
    ) : ViewModelProvider.Factory {
        // Builds this view model for any requested class. The cast is unchecked, so asking for a
        // different class fails when the result is used.
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return (DigitalFlowViewModel(
                systemInfoUseCase = systemInfoUseCase,
                mediaCaptureRequestUseCase = mediaCaptureRequestUseCase,
                mediaCaptureResponseUseCase = mediaCaptureResponseUseCase,
                gpsLocationRequestUseCase = gpsLocationRequestUseCase,
                fileUploadRequestUseCase = fileUploadRequestUseCase,
                deviceStorageSetUseCase = deviceStorageSetUseCase,
                deviceStorageHasUseCase = deviceStorageHasUseCase,
                deviceStorageGetUseCase = deviceStorageGetUseCase,
                deviceStorageRemoveUseCase = deviceStorageRemoveUseCase,
                getMediaRequestUseCase = getMediaRequestUseCase,
                codeScannerRequestUseCase = codeScannerRequestUseCase,
                openUrlInBrowserRequestUseCase = openUrlInBrowserRequestUseCase,
                openUrlInWebViewRequestUseCase = openUrlInWebViewRequestUseCase,
                openUrlInSelfRequestUseCase = openUrlInSelfRequestUseCase,
                ocrCaptureRequestUseCase = ocrCaptureRequestUseCase,
                pushNotificationUseCase = pushNotificationUseCase,
                startCallRequestUseCase = startCallRequestUseCase,
                videoPreviewRequestUseCase = videoPreviewRequestUseCase,
                getAiModelRequestUseCase = getAiModelRequestUseCase,
                flowReadyUseCase = flowReadyUseCase,
                meeting = meeting,
                mediaDownloadRequestUseCase = mediaDownloadRequestUseCase,
                mediaWriterRequestUseCase = mediaWriterRequestUseCase,
                mediaCleanRequestUseCase = mediaCleanRequestUseCase
            ) as T)
        }
    }

    // Restarts location with the last stored request, after the UI has handled the exception
    // posted to action. Like the permission path, it cancels the running stream first.
    fun restartGPSRequest() {
        gpsJob?.cancel()
        gpsJob = viewModelScope.launch {
            gpsLocationRequestUseCase.invoke(gpsLocationLocalAction) { action.postValue(it) }.collect { collectGpsResponse(it) }
        }
    }
}
