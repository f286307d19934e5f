/*
 * Hosts a WebView flow and turns events from the view model into native UI: permission requests,
 * alert dialogs, local-action fragments shown in main_view, a meeting camera fragment in
 * MeetingContentView, and JavaScript sent back to the page. onCreate reads the URL and optional
 * data from the arguments bundle. onCreateView configures the WebView, binds it to the view model
 * and asks the view model how to load the URL. onViewCreated starts the event collector and the
 * LiveData observers, and the answer on loadUrlState then loads the page directly or shows a
 * reload dialog. The view model's isAlreadyLoaded flag stops a second load, so every path that
 * means to reload clears it first; lastSdfOpened in the companion records the last URL loaded or
 * finished.
 */
package com.lanmezo.digitalflow.ui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.lanmezo.codescanner.presenter.CodeScannerFragment
import com.lanmezo.digitalflow.R
import com.lanmezo.digitalflow.databinding.FragmentSdfBinding
import com.lanmezo.digitalflow.di.inject
import com.lanmezo.mediacapture.presenter.MediaCaptureFragment
import com.lanmezo.meeting.ui.MeetingCameraFragment
import com.lanmezo.ocrcapture.OcrCaptureFragment
import com.lanmezo.openurl.OpenUrlFragment
import com.lanmezo.pratik.PushNotificationPayload
import com.lanmezo.pratik.PushNotificationPayloadMeetingDismiss
import com.lanmezo.pratik.PushNotificationPayloadMeetingRequest
import com.lanmezo.pratik.PushNotificationPayloadMeetingRequestCanceled
import com.lanmezo.pratik.PushNotificationPayloadSdf
import com.lanmezo.pratik.dialog.UniversalRichDialogFragment
import com.lanmezo.pratik.extensions.digitalFlowUserAgent
import com.lanmezo.pratik.extensions.toJson
import com.lanmezo.pratik.logs.Logger
import com.lanmezo.pratik.permission.Permission
import com.lanmezo.pratik.permission.PermissionResult
import com.lanmezo.pratik.permission.areAllPermissionsGranted
import com.lanmezo.pratik.permission.registerForPermissions
import com.lanmezo.pratik.permission.requestPermissions
import com.lanmezo.pratik.url.compareSdfUrl
import com.lanmezo.pratik.url.identifyAsOpenInWebView
import com.lanmezo.pratik.url.replaceCustomSchemeIfNeeded
import com.lanmezo.pratik.utils.isAtLeastSdk33
import com.lanmezo.videopreview.VideoPreviewFragment
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import timber.log.Timber

class DigitalFlowFragment : Fragment() {

    /**
     * Carries the flow URL and optional data through a Bundle: newInstance writes both keys and
     * deserialize reads them back into a new Args.
     */
    class Args(val url: String, val data: String? = null) {

        init {
            // Blank means empty or whitespace only, so "  " throws here, both when a caller builds
            // Args and when deserialize rebuilds it from a bundle.
            if (url.isBlank()) throw IllegalArgumentException("Url mustn't be blank")
        }

        fun newInstance(): DigitalFlowFragment {
            val bundle = Bundle()
            bundle.putString(SdfUrl, url)
            bundle.putString(SdfData, data)
            val sdfFragment = DigitalFlowFragment()
            sdfFragment.arguments = bundle
            return sdfFragment
        }

        companion object {
            private const val SdfUrl = "SdfUrl"
            private const val SdfData = "SdfData"
            /**
             * Throws when the bundle is null or has no URL key; a missing data key just gives null
             * data.
             */
            fun deserialize(bundle: Bundle?): Args {
                if (bundle == null) {
                    throw IllegalArgumentException("No bundle provided")
                }
                val sdfUrl = bundle.getString(SdfUrl) ?: throw IllegalArgumentException("No URL provided, use SdfActivity.Args")
                val sdfData = bundle.getString(SdfData)
                return Args(sdfUrl, sdfData)
            }
        }
    }

    /**
     * The two answers the view model can post on loadUrlState: load the stored url now, or ask the
     * user first through showNewUrlAlert.
     */
    sealed class LoadUrlState {
        object LoadUrl : LoadUrlState()
        object ShowDialog : LoadUrlState()
    }

    /**
     * Set by inject(this) in onCreate, and it must be set before digitalFlowViewModel is first
     * read, because the viewModels delegate creates the view model from it lazily.
     */
    @Inject
    internal lateinit var factory: DigitalFlowViewModel.Factory
    private lateinit var binding: FragmentSdfBinding
    private lateinit var digitalFlowWebView: WebView
    /**
     * Set from the arguments in onCreate and replaced by onOpenUrlInSelfRequest; incoming push
     * payloads are compared against it.
     */
    private lateinit var url: String
    /**
     * Holds the event collector, which runs from onViewCreated until onDestroyView cancels it.
     */
    private var eventsJob: Job? = null

    private val digitalFlowViewModel: DigitalFlowViewModel by viewModels { factory }
    /**
     * Registered as a property initializer so it exists before the fragment is created; the
     * returned result is ignored and only the view model is notified.
     */
    private val startOpenInBrowserForResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            digitalFlowViewModel.onOpenUrlInBrowserResult()
        }
    /**
     * By default a Close event pops the local action and hides its container; a host can replace
     * this, and if it sets null, Close events do nothing.
     */
    var onCloseListener: (() -> Unit)? = {
        closeLocalAction()
    }

    /**
     * Open alert dialogs keyed by alert id; alerts without an id go under "0", so a second such
     * alert replaces the first one's entry.
     */
    val alertDialogMap = hashMapOf<String,UniversalRichDialogFragment>()

    /**
     * Runs only on SDK 33 and above, where it offers to open this app's notification settings; the
     * negative button just closes the dialog.
     */
    private fun askAgainForNotificationPermission() {
        if (isAtLeastSdk33()) {
            MaterialAlertDialogBuilder(requireContext())
                .setTitle(getString(R.string.notification_permission_title))
                .setMessage(getString(R.string.notification_permission_message))
                .setPositiveButton(getString(R.string.notification_permission_positive_button)) { _, _ ->
                    val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra(Settings.EXTRA_APP_PACKAGE, requireContext().packageName)
                    startActivity(intent)
                }
                .setNegativeButton(getString(R.string.notification_permission_negative_button)) { dialog, which ->
                }
                .show()
        }
    }

    /**
     * Pops the top entry of the parent back stack, which is the local action that
     * startLocalActionFragment added, then hides the container it used.
     */
    private fun closeLocalAction() {
        parentFragmentManager.popBackStack()
        binding.mainView.visibility = View.GONE
    }

    private fun handleUrlState(state: LoadUrlState) {
        when (state) {
            LoadUrlState.LoadUrl -> loadUrl(url)
            // The dialog offers the stored url and falls back to lastSdfOpened if the user
            // declines.
            LoadUrlState.ShowDialog ->showNewUrlAlert(url, lastSdfOpened)
        }
    }

    /**
     * Loads at most once until isAlreadyLoaded is cleared: the first call loads and sets the flag,
     * and a later call returns early whatever url it gets. The WebView receives the url after
     * replaceCustomSchemeIfNeeded and then identifyAsOpenInWebView, while lastSdfOpened stores it
     * unchanged.
     */
    private fun loadUrl(url: String) {
        try {
            // If logging throws, the exception is caught and written with Log.w, so loading still
            // goes ahead.
            Timber.d(null as Throwable?, "[MYTAG] loadUrl", null)
        } catch (e: Exception) {
            Log.w(Logger.tag, "Unable to log: [MYTAG] loadUrl", e)
        }
        if (digitalFlowViewModel.isAlreadyLoaded) return
        digitalFlowViewModel.isAlreadyLoaded = true
        digitalFlowWebView.loadUrl(url.replaceCustomSchemeIfNeeded().identifyAsOpenInWebView())
        lastSdfOpened = url
    }

    /**
     * A null fragment removes the meeting camera fragment found by its class-name tag and hides
     * the container. A non-null fragment replaces the container's content under that same tag, so
     * a later null call can find and remove it.
     */
    private fun meetingFragment(fragment: Fragment?) {
        if (fragment == null) {
            parentFragmentManager.findFragmentByTag(MeetingCameraFragment::class.java.name)?.let {
                parentFragmentManager.beginTransaction().apply {
                    remove(it)
                    commit()
                }
            }
            binding.MeetingContentView.visibility = View.GONE
        } else {
            binding.MeetingContentView.visibility = View.VISIBLE
            parentFragmentManager.beginTransaction().apply {
                replace(
                    R.id.MeetingContentView,
                    fragment,
                    MeetingCameraFragment::class.java.name
                )
                commit()
            }
        }
    }

    /**
     * Each local action follows one pattern: build the fragment from the event's parameters,
     * attach a listener that passes its result to the view model, then show it with
     * startLocalActionFragment.
     */
    private fun onCodeScannerRequestEvent(onCodeScannerRequestEvent: DigitalFlowEvent.StartLocalAction.OnCodeScannerRequest) {
        CodeScannerFragment.Args(onCodeScannerRequestEvent.codeScannerParameters)
            .newInstance()
            .apply {
                resultListener = {
                    digitalFlowViewModel.onCodeScannerResult(it)
                }
            }.also {
                startLocalActionFragment(it)
            }
    }

    /**
     * Ids with no stored dialog are skipped by the safe call, but the view model is still sent
     * every id in the event.
     */
    private fun onDismissAlert(dismissAlertEvent: DigitalFlowEvent.DismissAlertEvent){
        for(id in dismissAlertEvent.ids){
            alertDialogMap[id]?.dismiss()
        }
        for(id in dismissAlertEvent.ids){
            alertDialogMap.remove(id)
        }
        digitalFlowViewModel.sendDismissAlertAction(dismissAlertEvent.ids)
    }

    private fun onDisplayAlert(digitalFlowEvent: DigitalFlowEvent.AlertEvent){
        val title = digitalFlowEvent.title
        val message = digitalFlowEvent.message
        // Each button reports the alert id and its own action id back; null actions give a dialog
        // with no buttons.
        val actions = digitalFlowEvent.actions?.map { action ->
            UniversalRichDialogFragment.Action(title = action.label) {
                digitalFlowViewModel.sendAlertAction(digitalFlowEvent.alertId, action.id)
            }
        }?.toTypedArray() ?: emptyArray()
        val dialog = UniversalRichDialogFragment(title, message, actions).apply {
            // Not cancelable, so only one of its actions or a DismissAlertEvent closes it.
            isCancelable = false
        }
        dialog.show(parentFragmentManager, UniversalRichDialogFragment::class.java.name)
        alertDialogMap[digitalFlowEvent.alertId ?: "0"] = dialog
    }

    private fun onEvent(digitalFlowEvent: DigitalFlowEvent) {
        when (digitalFlowEvent) {
            is DigitalFlowEvent.OnPermissionsRequest -> requestPermissions(
                digitalFlowEvent.permissions, digitalFlowEvent.tag
            )
            DigitalFlowEvent.CloseLocalAction -> closeLocalAction()
            // Closing goes through onCloseListener, which defaults to closeLocalAction.
            DigitalFlowEvent.Close -> onCloseListener?.invoke()
            is DigitalFlowEvent.StartLocalAction.OnMediaCaptureRequest -> onOnMediaCaptureRequestEvent(digitalFlowEvent)
            is DigitalFlowEvent.StartLocalAction.OnOpenUrlInBrowserRequest -> onOpenUrlInBrowserRequest(digitalFlowEvent)
            is DigitalFlowEvent.StartLocalAction.OnOpenUrlInWebViewRequest -> onOpenUrlInWebViewRequest(digitalFlowEvent)
            is DigitalFlowEvent.StartLocalAction.OnCodeScannerRequest -> onCodeScannerRequestEvent(digitalFlowEvent)
            is DigitalFlowEvent.StartLocalAction.OnOcrCaptureRequest -> onOcrCaptureRequest(digitalFlowEvent)
            is DigitalFlowEvent.StartLocalAction.OnVideoPreviewRequest -> onVideoPreviewRequest(digitalFlowEvent)
            is DigitalFlowEvent.StartLocalAction.OnOpenUrlInSelfRequest -> onOpenUrlInSelfRequest(digitalFlowEvent)
            is DigitalFlowEvent.AlertEvent -> onDisplayAlert(digitalFlowEvent)
            is DigitalFlowEvent.SetVideoWorkspaceEvent ->onSetVideoWorkspaceEvent(digitalFlowEvent)
            is DigitalFlowEvent.DismissAlertEvent -> onDismissAlert(digitalFlowEvent)
        }
    }

    private fun onOcrCaptureRequest(event: DigitalFlowEvent.StartLocalAction.OnOcrCaptureRequest) {
        OcrCaptureFragment.Args(event.ocrCaptureParameters)
            .newInstance()
            .apply {
                resultListener = {
                    digitalFlowViewModel.onOcrCaptureResult(it)
                }
            }.also {
                startLocalActionFragment(it)
            }
    }

    private fun onOnMediaCaptureRequestEvent(event: DigitalFlowEvent.StartLocalAction.OnMediaCaptureRequest) {
        MediaCaptureFragment.Args(event.mediaCaptureParameters)
            .newInstance()
            .apply {
                // The listener is assigned through the MediaCaptureFragment type name, not on the
                // new instance as the other local actions do.
                MediaCaptureFragment.resultListener = {
                    digitalFlowViewModel.onMediaCaptureResult(it)
                }
            }.also {
                startLocalActionFragment(it)
            }
    }

    /**
     * Launched through the activity-result launcher, so coming back from the browser calls
     * onOpenUrlInBrowserResult. If no app can handle the intent, ActivityNotFoundException is
     * logged and the view model is not told.
     */
    private fun onOpenUrlInBrowserRequest(event: DigitalFlowEvent.StartLocalAction.OnOpenUrlInBrowserRequest) {
        Intent(Intent.ACTION_VIEW, Uri.parse(event.url.toString())).also {
            try {
                startOpenInBrowserForResult.launch(it)
            } catch (e: ActivityNotFoundException) {
                Log.w(Logger.tag, "No activity can open the requested URL", e)
            }
        }
    }

    /**
     * Replaces the stored url and clears the load guard, so loadUrl really loads the page in this
     * WebView.
     */
    private fun onOpenUrlInSelfRequest(digitalFlowEvent: DigitalFlowEvent.StartLocalAction.OnOpenUrlInSelfRequest) {
        url = digitalFlowEvent.url.toString()
        digitalFlowViewModel.isAlreadyLoaded = false
        loadUrl(url)
    }

    private fun onOpenUrlInWebViewRequest(event: DigitalFlowEvent.StartLocalAction.OnOpenUrlInWebViewRequest) {
        OpenUrlFragment.Args(event.url)
            .newInstance()
            .apply {
                resultListener = {
                    digitalFlowViewModel.onOpenUrlInWebViewResult(it)
                }
            }.also {
                startLocalActionFragment(it)
            }
    }

    private fun onPushNotificationPermission(permissions: List<PermissionResult>) {
        // first throws NoSuchElementException if the results contain no notification permission.
        val notificationPermissionResults =
            permissions.first { it.permission == Permission.Notification }
        if (!notificationPermissionResults.isGranted) {
            askAgainForNotificationPermission()
        }
    }

    /**
     * Positions and sizes the video area with four layout guidelines. Each value is a fraction of
     * the parent, so an x of 0.5 puts the vertical guideline at half the width.
     */
    private fun onSetVideoWorkspaceEvent(digitalFlowEvent: DigitalFlowEvent.SetVideoWorkspaceEvent) {
        binding.verticalGuideline.setGuidelinePercent(digitalFlowEvent.x)
        binding.horizontalGuideline.setGuidelinePercent(digitalFlowEvent.y)
        binding.widthGuideline.setGuidelinePercent(digitalFlowEvent.width)
        binding.heightGuideline.setGuidelinePercent(digitalFlowEvent.height)
    }

    private fun onVideoPreviewRequest(event: DigitalFlowEvent.StartLocalAction.OnVideoPreviewRequest) {
        VideoPreviewFragment.Args(event.path).newInstance().apply {
            // Closing the preview pops it off the back stack through closeLocalAction.
            closeListener = {
                closeLocalAction()
            }
        }.also {
            startLocalActionFragment(it)
        }
    }

    /**
     * Configures the WebView before onCreateView binds the view model's JavaScript interface to
     * it.
     */
    private fun provideDigitalFlowWebView() {
        binding.digitalFlowWebView.apply {
            settings.javaScriptEnabled = true
            // Uses cached resources even when they are stale, and goes to the network only when
            // nothing is cached.
            settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
            settings.domStorageEnabled = true
            settings.databaseEnabled = true
            // The user agent comes from the digitalFlowUserAgent extension, called with a fixed
            // version argument.
            settings.userAgentString = context.digitalFlowUserAgent("3.0.0")

            webChromeClient = object : WebChromeClient() {
                override fun onJsAlert(
                    view: WebView?,
                    url: String?,
                    message: String?,
                    result: JsResult?
                ): Boolean {
                    return super.onJsAlert(view, url, message, result)
                }
            }

            webViewClient = object : WebViewClient() {
                // Each finished page updates lastSdfOpened, so it also follows navigation inside
                // the page, not only loadUrl calls.
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    url?.let {
                        lastSdfOpened = url
                    }
                }

                override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    request: WebResourceRequest?
                ): Boolean {
                    return super.shouldOverrideUrlLoading(view, request)
                }
            }

        }
    }

    /**
     * Positive stores the payload as flowReadyPayload and loads newUrl; with no payload this sets
     * null and clears any earlier value. Negative loads oldUrl when there is one. Both buttons go
     * through loadUrl, so nothing loads unless isAlreadyLoaded was cleared first.
     */
    private fun showNewUrlAlert(
        newUrl: String,
        oldUrl: String?= null,
        pushNotificationPayload: PushNotificationPayload? = null
    ) {
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(getString(R.string.reload_pop_up_title))
            .setPositiveButton(getString(R.string.reload_pop_up_positive_button)){_,_ ->
                digitalFlowViewModel.flowReadyPayload = pushNotificationPayload?.toJson()
                loadUrl(newUrl)
            }
            .setNegativeButton(getString(R.string.reload_pop_up_negative_button)){ dialog, which ->
                oldUrl?.let { loadUrl(it) }
            }
            .show()
    }

    /**
     * Added to the back stack so the popBackStack in closeLocalAction undoes it; the container
     * becomes visible before the commit.
     */
    private fun startLocalActionFragment(fragment: Fragment) {
        parentFragmentManager.beginTransaction()
            .replace(R.id.main_view, fragment)
            .addToBackStack(null)
            .run {
                binding.mainView.visibility = View.VISIBLE
                commit()
            }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 501 is the request code passed to startResolutionForResult in onViewCreated; the GPS
        // request restarts whatever resultCode comes back.
        if (requestCode == 501) {
            digitalFlowViewModel.restartGPSRequest()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            Timber.d(null as Throwable?, "[MYTAG] onCreate", null)
        } catch (e: Exception) {
            Log.w(Logger.tag, "Unable to log: [MYTAG] onCreate", e)
        }
        super.onCreate(savedInstanceState)
        // Injection must come before registerForPermissions and before any access to the view
        // model, since the lazy delegate needs factory.
        inject(this)
        // Notification and meeting results are handled here by their tags; results for any other
        // tag go to the view model along with the tag.
        registerForPermissions { permissionResults, tag ->
            when (tag) {
                "NotificationPermissionTag" -> {
                    onPushNotificationPermission(permissionResults)
                }
                "MEETING_PERMISSION_TAG" -> {
                    onMeetingPermission(permissionResults)
                }
                else -> digitalFlowViewModel.onPermissionResults(permissionResults, tag)
            }
        }
        // deserialize throws on missing arguments or a missing URL, so the fragment has to be
        // created through Args.newInstance.
        digitalFlowViewModel.flowReadyPayload =
            Args.deserialize(arguments).data
        url = Args.deserialize(arguments).url
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        try {
            Timber.d(null as Throwable?, "[MYTAG] onCreateView", null)
        } catch (e: Exception) {
            Log.w(Logger.tag, "Unable to log: [MYTAG] onCreateView", e)
        }
        binding = FragmentSdfBinding.inflate(inflater)
        provideDigitalFlowWebView()
        digitalFlowWebView = binding.digitalFlowWebView
        digitalFlowViewModel.bindWithJavascriptInterface(digitalFlowWebView)
        // The view model picks the load strategy, and its answer arrives on loadUrlState, which
        // onViewCreated observes.
        digitalFlowViewModel.loadUrlStrategy(url)

        return binding.root
    }

    override fun onDestroyView() {
        // The RTCC connection is dropped and the collector cancelled before super, while the view
        // model is still reachable.
        digitalFlowViewModel.disconnectRtcc()
        eventsJob?.cancel()
        eventsJob = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        try {
            Timber.d(null as Throwable?, "[MYTAG] onViewCreated", null)
        } catch (e: Exception) {
            Log.w(Logger.tag, "Unable to log: [MYTAG] onViewCreated", e)
        }
        super.onViewCreated(view, savedInstanceState)
        // The collector is cancelled in onDestroyView and started again each time the view is
        // created.
        eventsJob = CoroutineScope(Dispatchers.Main).launch {
            // Events are handled one at a time, in order, on the main thread.
            digitalFlowViewModel.events.collect {
                onEvent(it)
            }
        }

        // Each resolvable action starts its resolution with request code 501, which
        // onActivityResult answers.
        digitalFlowViewModel.action.observe(viewLifecycleOwner) { action ->
            action.startResolutionForResult(requireActivity(), 501)
        }

        digitalFlowViewModel.reloadWebView.observe(viewLifecycleOwner) {
            when (it) {
                is PushNotificationPayloadSdf -> {
                    // For the same flow, the page reloads in place with the payload as
                    // flowReadyPayload. For a different flow, the guard is cleared and the user is
                    // asked, with lastSdfOpened as the fallback.
                    if (url.compareSdfUrl(it.url)) {
                        digitalFlowViewModel.flowReadyPayload = it.toJson()
                        digitalFlowViewModel.isAlreadyLoaded = false
                        loadUrl(it.url)
                    }
                    else {
                        digitalFlowViewModel.isAlreadyLoaded = false
                        showNewUrlAlert(it.url, lastSdfOpened, it)
                    }
                }
                is PushNotificationPayloadMeetingRequestCanceled, is PushNotificationPayloadMeetingDismiss,
                is PushNotificationPayloadMeetingRequest -> {
                    // Meeting payloads are passed on with the current context and the last opened
                    // URL.
                    digitalFlowViewModel.sendNotificationReceived(requireContext(), it, lastSdfOpened)
                }
            }
        }
        // Each string is JavaScript to run in the page.
        digitalFlowViewModel.sendToJavaScript.observe(viewLifecycleOwner, {
            sendResponse(it)
        })

        digitalFlowViewModel.loadUrlState.observe(viewLifecycleOwner, {
            handleUrlState(it)
        })

        digitalFlowViewModel.meetingFragment.observe(viewLifecycleOwner, {
            meetingFragment(it)
        })
    }

    private fun onMeetingPermission(permissions: List<PermissionResult>) {
        digitalFlowViewModel.meetingPermissionState(permissions.areAllPermissionsGranted())
    }

    /**
     * Runs evaluateJavascript on the main thread, as WebView requires, and logs the page's result
     * at error level.
     */
    private fun sendResponse(javascriptResponse: String) {
        CoroutineScope(Dispatchers.Main).launch {
            digitalFlowWebView.evaluateJavascript(javascriptResponse) {
                val message = "JS response $it "
                try {
                    Timber.e(null as Throwable?, message, null)
                } catch (e: Exception) {
                    Log.w(Logger.tag, "Unable to log: $message", e)
                }
            }
        }
    }

    companion object {
        @JvmStatic
        var lastSdfOpened: String? = null
    }

}
