/*
 * Runs the in-call screen: it lays out local and remote video, screenshare, image share, a message
 * overlay and two call button bars, and keeps them in step with the Rtcc call. Call state arrives
 * three ways: bus events on the @Event methods (registered in onStart, unregistered in onStop),
 * in-band data-channel actions that the current CallStep forwards through
 * CallActivityWeakReference, and LiveData or Rx results from CallViewModel and the live
 * translation API. Most handlers change the call or the session parameters and then call
 * updateAll, which rebinds producers and consumers and refreshes the bars and labels, but does
 * nothing while lifecycle is DESCENDING. The local bar acts on this device, while the remote bar,
 * shown to hosts, sends data-channel actions for the other side to carry out. The activity
 * finishes itself whenever shouldFinish finds no CallStep with a session, or no live call.
 */
package com.lanmezo.universal.internal.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.media.AudioManager;
import android.media.MediaActionSound;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lanmezo.advancedannotations.AdvancedAnnotationsWrapper;
import com.lanmezo.capabilities.CapabilitiesRepository;
import com.lanmezo.capabilities.SwitchRequest;
import com.lanmezo.common.DataChannelAction;
import com.lanmezo.common.MyVideoProducer;
import com.lanmezo.core.experiences.LanmeZo;
import com.lanmezo.core.experiences.LanmeZoUnknownExperienceException;
import com.lanmezo.core.experiences.LanmeZoUnknownUrlException;
import com.lanmezo.extras.ar.CallAccessor;
import com.lanmezo.gpslocation.rtcc.model.GeoLocationRequest;
import com.lanmezo.gpslocation.rtcc.model.GeolocationStatus;
import com.lanmezo.libraries.archi.coordinator.Coordinator;
import com.lanmezo.livetranslation.LiveTranslationAPI;
import com.lanmezo.mediacapture.StartMediaCapture;
import com.lanmezo.mediacapture.domain.entities.Media;
import com.lanmezo.mediacapture.presenter.MediaCaptureFragment;
import com.lanmezo.mediacapture.presenter.item.MediaCaptureError;
import com.lanmezo.pratik.camera.CameraUtilsKt;
import com.lanmezo.pratik.extensions.AnyExtensionsKt;
import com.lanmezo.pratik.extensions.JsonException;
import com.lanmezo.pratik.logs.Logger;
import com.lanmezo.pratik.utils.SdkUtilsKt;
import com.lanmezo.sharemedia.ShareMediaDialog;
import com.lanmezo.universal.CallCoordinatorImpl;
import com.lanmezo.universal.R;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.agent.Usecase;
import com.lanmezo.universal.di.SDKInjector;
import com.lanmezo.universal.internal.location.LocationDialog;
import com.lanmezo.universal.internal.messaging.CenterItemDecoration;
import com.lanmezo.universal.internal.messaging.Message;
import com.lanmezo.universal.internal.messaging.MessagesDialogFragment;
import com.lanmezo.universal.internal.messaging.MessagesOverlayAdapter;
import com.lanmezo.universal.internal.messaging.MessagesOverlayTouchHelper;
import com.lanmezo.universal.internal.messaging.Messaging;
import com.lanmezo.universal.internal.messaging.TouchThroughRecyclerView;
import com.lanmezo.universal.internal.model.GpsRequest;
import com.lanmezo.universal.internal.model.LiveTranslationRequest;
import com.lanmezo.universal.internal.model.LiveTranslationResponse;
import com.lanmezo.universal.internal.model.RemoteState;
import com.lanmezo.universal.internal.proposition.Proposition;
import com.lanmezo.universal.internal.proposition.PropositionDialogFragment;
import com.lanmezo.universal.internal.report.di.CaseReportComponentKt;
import com.lanmezo.universal.internal.ui.videoplayer.VideoPlayerWrapper;
import com.lanmezo.universal.internal.ui.videoplayer.VideoProducerExtensionsKt;
import com.lanmezo.universal.internal.util.Utils;
import com.lanmezo.universal.internal.view.CallButton;
import com.lanmezo.universal.internal.view.CallButtonBar;
import com.lanmezo.universal.internal.view.CallButtonImageView;
import com.lanmezo.universal.internal.view.MyScreenshareConsumerView;
import com.lanmezo.universal.internal.view.MyScreenshareProducerWebView;
import com.lanmezo.universal.internal.view.MyVideoConsumerThumbnailContainer;
import com.lanmezo.universal.internal.view.MyVideoConsumerView;
import com.lanmezo.universal.internal.view.MyVideoProducerCameraView;
import com.lanmezo.universal.internal.view.MyVideoProducerWrapper;
import com.lanmezo.universal.internal.view.ProgressivexImageView;
import com.lanmezo.universal.internal.view.SystemBarConfig;
import com.lanmezo.universal.internal.view.UvcPreview;
import com.lanmezo.universal.internal.view.UvcProducer;
import com.lanmezo.universal.internal.view.ViewUtils;
import com.lanmezo.universal.media.Metadata;
import com.lanmezo.universal.media.SaveMediaTask;
import com.lanmezo.universal.media.SaveMetadataListTask;
import com.lanmezo.universal.model.CallParameters;
import com.lanmezo.universal.model.Session;
import com.lanmezo.universal.scenario.Scenario;
import com.lanmezo.universal.scenario.Step;
import com.lanmezo.universal.scenario.steps.CallStep;
import com.lanmezo.universal.util.OpenSdfMappersKt;
import com.lanmezo.universal.util.RealWearUtilsKt;
import com.lanmezo.universal.util.ScreenShareServiceKt;
import com.lanmezo.universal.util.SystemUiHelper;
import com.lanmezo.universal.util.UiUtils;
import com.lanmezo.uvc.Device;
import com.lanmezo.uvc.DeviceListener;
import com.lanmezo.uvc.DeviceManager;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;
import javax.inject.Named;

import kotlin.Unit;

import net.midanex.sdk.AudioModule;
import net.midanex.sdk.Call;
import net.midanex.sdk.ConferenceModule;
import net.midanex.sdk.DataChannelModule;
import net.midanex.sdk.Participant;
import net.midanex.sdk.RecordingModule;
import net.midanex.sdk.Rtcc;
import net.midanex.sdk.ScreenshareConsumer;
import net.midanex.sdk.ScreenshareModule;
import net.midanex.sdk.ScreenshareProducer;
import net.midanex.sdk.VideoConsumer;
import net.midanex.sdk.VideoModule;
import net.midanex.sdk.VideoProducer;
import net.midanex.sdk.event.Event;
import net.midanex.sdk.event.call.FloorEvent;
import net.midanex.sdk.event.call.ParticipantEvent;
import net.midanex.sdk.event.call.ParticipantsEvent;
import net.midanex.sdk.event.call.ProgressivexEvent;
import net.midanex.sdk.event.call.ProgressivexStopEvent;
import net.midanex.sdk.event.call.RecordingEvent;
import net.midanex.sdk.event.call.ScreenshareEvent;
import net.midanex.sdk.event.call.StatusEvent;
import net.midanex.sdk.event.call.VideoEvent;
import net.midanex.sdk.util.OldLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements many listener interfaces so that dialogs, views, the video player, the device manager
 * and the message overlay can all call straight back into this one activity, which owns the call
 * state they act on.
 */
@SuppressWarnings("deprecation")
public class CallActivity extends AppCompatActivity implements CallButtonBar.Listener, SystemUiHelper.OnVisibilityChangeListener,
        MyVideoProducerCameraView.OnCameraCallback, ChangeCameraSourceDialog.OnRequestCameraSourceListener,
        OverlayPermissionDialog.OnRequestOverlayPermissionListener, LocationDialog.OnLocationDialogListener,
        DeviceListener, VideoPlayerWrapper.OnPlayerCallback, VideoPlayerWrapper.VisibilityCallback, PropositionDialogFragment.OnPropositionDialogListener, MessagesOverlayAdapter.OnQuickActionListener, MessagesOverlayAdapter.OnMessageClickListener, MessagesOverlayAdapter.OnMessageLongClickListener{

	private static final OldLogger logger = OldLogger.get("CallActivity");

	/**
	 * Uses the flags from startIntent, so it can be called from a non-activity Context and brings
	 * back an existing call screen rather than stacking a second one.
	 */
	public static void start(Context context) {
		context.startActivity(startIntent(context));
	}

	@NonNull
	public static Intent startIntent(Context context) {
		Intent intent = new Intent(context, CallActivity.class);
		// NEW_TASK lets a non-activity Context start the screen, and CLEAR_TOP reuses a running
		// instance and clears anything above it in the task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}
	/**
	 * ASCENDING is set in onCreate, onStart, onRestart and onResume, and DESCENDING in onPause,
	 * onStop and onDestroy. updateAll checks this so that no producer or consumer is bound while
	 * the screen is going away.
	 */
	public enum Lifecycle {
		ASCENDING,
		DESCENDING
	}
	/**
	 * Request codes for startActivityForResult and the permission request. onActivityResult
	 * dispatches ENABLE_GPS, MEDIA_PROJECTION and OVERLAY_PERMISSION, while GRANT_GPS comes back
	 * through onRequestPermissionsResult.
	 */
	public static final class RequestCodes {
		public static final int ENABLE_GPS = 100;
		public static final int GRANT_GPS = 101;
		public static final int MEDIA_PROJECTION = 300;
		public static final int OVERLAY_PERMISSION = 400;
		public static final int PLAY_SERVICES_ERROR = 500;
	}

	/**
	 * A single instance is registered with the CallStep in onStart and unregistered in onStop, so
	 * both calls must use this same object. Because it holds the activity weakly, a step that
	 * outlives the screen cannot keep it in memory.
	 */
	private final CallActivityWeakReference weakReference = new CallActivityWeakReference(this);

	/**
	 * Read once in the constructor. It decides the system UI level in createUi and whether the
	 * button bars are really hidden when the system UI hides.
	 */
	private final boolean hasTouchScreen;
	/**
	 * The rectangle and location array are reused for every hit test in dispatchTouchEvent, so no
	 * objects are allocated for each motion event.
	 */
	private final Rect dispatchTouchEventRect = new Rect();
	private final int[] dispatchTouchEventLocation = new int[2];
	/**
	 * Raw screen coordinates stored on ACTION_DOWN and compared on ACTION_UP to tell a tap from a
	 * drag.
	 */
	private float dispatchTouchEventInitialX;
	private float dispatchTouchEventInitialY;
	/**
	 * Scaled touch slop, set in createUi. Movement below it still counts as a tap.
	 */
	private int dispatchTouchEventSlop;

	/**
	 * Holds the live translation visibility subscription and is cleared in onDestroy.
	 */
	private final CompositeDisposable disposables = new CompositeDisposable();
	private Lifecycle lifecycle;
	/**
	 * Set during a gesture once it can no longer be a tap, or once it starts on an interactive
	 * control. It is reset on ACTION_UP or ACTION_CANCEL.
	 */
	private boolean dispatchTouchEventIgnore;
	/**
	 * Makes lockOrientationScreen capture the rotation only once, until unlockOrientationScreen
	 * clears the flag.
	 */
	private boolean isScreenOrientationLocked;
	/**
	 * Recorded by saveVideoState just before a media share starts. handleVideoStateAfterShare
	 * restarts the camera only when this is true.
	 */
	private boolean isVideoStateOn;

	private LiveTranslationAPI liveTranslationAPI;
	private CallViewModel callViewModel;
	private Session session;

	/**
	 * Fetched once in onCreate and never refreshed. finishOrRecreate detects when it no longer
	 * matches the active call.
	 */
	private Call call;
	/**
	 * Falls back to a fresh RemoteState when there is no session, so the remote-button code can
	 * read it without a null check.
	 */
	private RemoteState remoteState;
	private CallParameters parameters;
	/**
	 * Data channel module used for the replies and acknowledgements that this screen sends.
	 */
	private DataChannelModule dc;

	/**
	 * The android.R.id.content frame. The annotations container is added to it and it is handed to
	 * ViewOrder.
	 */
	private FrameLayout rootView;
	private MyVideoConsumerView videoConsumerView;
	private MyVideoConsumerThumbnailContainer videoConsumerThumbnailContainer;
	private MyVideoProducerWrapper myVideoProducerWrapper;
	private MyVideoProducerCameraView videoProducerCameraView;
	private UvcPreview uvcPreview;
	private MyScreenshareConsumerView myScreenshareConsumerView;

	/**
	 * The injected fields are filled by the inject call at the start of onCreate, before anything
	 * reads them.
	 */
	@Inject
	CallViewModel.Factory callViewModelFactory;
	/**
	 * An injected view that createUi adds to rootView and onDestroy detaches from its parent. A
	 * view can have only one parent, so it must be detached before any other addView of the same
	 * view.
	 */
	@Inject
	@Named("advancedAnnotationsContainer")
	ViewGroup advancedAnnotationsContainer;
	@Inject
	CapabilitiesRepository capabilitiesRepository;
	@Inject
	AdvancedAnnotationsWrapper advancedAnnotationsWrapper;
	private CallButtonBar callButtonBar;
	private CallButtonBar callButtonBarRemote;
	private ImageView liveTranslationPanelButton;
	private SystemUiHelper systemUiHelper;
	private MyScreenshareProducerWebView screenshareProducerWebView;
	private ImageView callStatusScreencasting;
	private ImageView callStatusNoMedia;
	private ProgressivexImageView progressivexImageView;
	private MessagesOverlayAdapter messagesOverlayAdapter;
	private TouchThroughRecyclerView messagesOverlay;
	private Messaging messaging;

	@Inject
	CallCoordinatorImpl coordinator;
	/**
	 * Each coordinator is non-null only while its panel is open. It is attached to coordinator
	 * when opened and detached and set to null when closed, and the open methods test for null to
	 * avoid opening a panel twice.
	 */
	Coordinator<?> liveSentencesCoordinator = null;
	Coordinator<?> settingsPanelCoordinator = null;
	Coordinator<?> historyCoordinator = null;

	/**
	 * Tracks registration so that onPause unregisters only what onResume registered.
	 * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered.
	 */
	private boolean isAsrBroadcastReceiverRegistered = false;
	/**
	 * Listens for speech-event broadcasts and only logs the command extra. It is registered in
	 * onResume and removed in onPause.
	 */
	private BroadcastReceiver asrBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The receiver is registered with a filter for this one action, so this check only
			// guards against other actions.
			if (intent.getAction().equals("com.realwear.wearhf.intent.action.SPEECH_EVENT")) {
				Log.e("asrBroadcastReceiver", "VoiceCommand " + intent.getStringExtra("command"));
			}
		}
	};

	/**
	 * Reads the touch screen feature through Universal.context() because the activity's own
	 * context is not attached yet while the constructor runs.
	 */
	public CallActivity() {
		hasTouchScreen = Universal.context().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN);
		lifecycle = Lifecycle.ASCENDING;
		dispatchTouchEventIgnore = false;
		isScreenOrientationLocked = false;
		isVideoStateOn = false;
	}

	/**
	 * Adds the fragment to the fitSystemWindows container and records a back-stack entry, so the
	 * popBackStack calls in onBackPressed and in the media-capture handlers remove it again.
	 */
	private void addFragment(Fragment fragment) {
		getSupportFragmentManager()
				.beginTransaction()
				.add(R.id.universal_fitSystemWindows, fragment, fragment.getTag())
				.addToBackStack(fragment.getTag())
				.commit();
	}

	/**
	 * Does nothing when the view already has the requested visibility, so the repeated calls from
	 * updateLabels do not restart the fade. Showing sets alpha to 0 and fades in after a 500 ms
	 * delay, which keeps short-lived states from flashing the label. Any value other than VISIBLE
	 * hides the view as GONE and stops an animated drawable.
	 */
	private static void applyVisibilityWithDelayedFadeIn(@NonNull ImageView view, int newVisibility) {
		if (view.getVisibility() == newVisibility) {
			return;
		}
		Drawable drawable = view.getDrawable();
		Animatable animatable = (drawable instanceof Animatable) ? (Animatable) drawable : null;
		if (newVisibility == View.VISIBLE) {
			view.setAlpha(0f);
			view.setVisibility(View.VISIBLE);
			view.animate().alpha(1f).setStartDelay(500).start();
			if (animatable != null && !animatable.isRunning()) {
				animatable.start();
			}
		} else {
			view.setVisibility(View.GONE);
			if (animatable != null && animatable.isRunning()) {
				animatable.stop();
			}
		}
	}

	/**
	 * Builds and wires every view. It must run after onCreate has set call, session, remoteState,
	 * dc, callViewModel and liveTranslationAPI, because it reads all of them.
	 */
	private void createUi(Bundle savedInstanceState) {

		// Keeps the display on for the whole call while this window is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.universal_activity_call);

		dispatchTouchEventSlop = ViewConfiguration.get(this).getScaledTouchSlop();

		rootView = findViewById(android.R.id.content);
		liveTranslationPanelButton = findViewById(R.id.universal_button_open_panel);
		// The live translation panel button is shown or hidden once, from the enabled flag at
		// creation time. It is not updated later.
		if (liveTranslationAPI.getEnabled()){
			liveTranslationPanelButton.setVisibility(View.VISIBLE);
		}else{
			liveTranslationPanelButton.setVisibility(View.GONE);
		}
		liveTranslationPanelButton.setOnClickListener(this::openSettingsPanel);
		callStatusScreencasting = findViewById(R.id.universal_call_status_screencasting);
		callStatusNoMedia = findViewById(R.id.universal_call_status_no_media);

		// The video player wrapper lives in the view model, so it survives recreation. init binds
		// it to this instance's new player view and bar before restore replays its saved state.
		callViewModel.getVideoPlayerWrapper().init(CallActivity.this,
				findViewById(R.id.universal_video_producer_player),
				findViewById(R.id.universal_video_player_bar),advancedAnnotationsWrapper,
				capabilitiesRepository
				);
		// Touch devices get immersive mode, while other devices only hide the status bar.
		// SystemUiHelper reports changes back through onVisibilityChange.
		int systemUiLevel = hasTouchScreen ? SystemUiHelper.LEVEL_IMMERSIVE : SystemUiHelper.LEVEL_HIDE_STATUS_BAR;
		systemUiHelper = new SystemUiHelper(this, systemUiLevel, 0, this);
		SystemBarConfig systemBarConfig = new SystemBarConfig(this, true, true);

		videoConsumerView = findViewById(R.id.universal_consumer_view);
		videoConsumerView.configure(dc, systemUiHelper, systemBarConfig, session, callViewModel.getVideoPlayerWrapper(), remoteState);
		videoConsumerView.setFilterBitmap(true);

		videoConsumerThumbnailContainer = findViewById(R.id.universal_video_consumer_thumbnail_container);
		// Only conference calls use the thumbnail strip, so it is configured only for them.
		if(call.isConference()) {
			videoConsumerThumbnailContainer.configure(systemUiHelper, systemBarConfig, callViewModel.getVideoPlayerWrapper(), session);
		}

		videoProducerCameraView = findViewById(R.id.universal_video_producer_camera);
		videoProducerCameraView.setOnCameraCallback(this);

		uvcPreview = findViewById(R.id.universal_video_producer_uvc);

		callViewModel.getVideoPlayerWrapper().setOnPlayerCallback(this);
		// Restores the player state that onSaveInstanceState stored in the wrapper with saveState.
		callViewModel.getVideoPlayerWrapper().restore();
		callViewModel.getVideoPlayerWrapper().setCallback(this);

		myVideoProducerWrapper = findViewById(R.id.universal_video_producer_wrapper);
		myVideoProducerWrapper.configure(call, systemUiHelper, systemBarConfig, session, callViewModel.getVideoPlayerWrapper());

		myScreenshareConsumerView = findViewById(R.id.universal_screenshare_consumer_view);
		myScreenshareConsumerView.setFilterBitmap(true);

		// The image view is bound to the call's Progressivex sink and restored from the session,
		// so an image shared before recreation is shown again.
		progressivexImageView = findViewById(R.id.universal_progressivex_imageview);
		progressivexImageView.configure(call.getProgressivexSink());
		progressivexImageView.restore(session);

		screenshareProducerWebView = findViewById(R.id.universal_screenshare_producer_webview);
		screenshareProducerWebView.configure(session);
		screenshareProducerWebView.setProgressBar(findViewById(R.id.universal_screenshare_producer_webview_progress));
		// Restores the web page state saved by screenshareProducerWebView.saveState in
		// onSaveInstanceState.
		screenshareProducerWebView.restore(savedInstanceState);

		// Both bars are built from the same session. false builds the local bar, true builds the
		// remote bar, and the remote bar is made visible only when this side is HOST.
		callButtonBar = findViewById(R.id.universal_call_local_bar);
		callButtonBar.build(session, false);
		callButtonBar.setOnCallButtonClickListener(this);

		callButtonBarRemote = findViewById(R.id.universal_call_bar_remote);
		callButtonBarRemote.build(session, true);
		callButtonBarRemote.setOnCallButtonClickListener(this);

		if (session.config.role() == Session.Role.HOST) {
			callButtonBarRemote.setVisibility(View.VISIBLE);
		}

		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		// stackFromEnd keeps the newest messages anchored at the bottom of the overlay.
		layoutManager.setStackFromEnd(true);

		messagesOverlayAdapter = new MessagesOverlayAdapter(session);
		messagesOverlayAdapter.setOnQuickActionListener(this);
		messagesOverlayAdapter.setOnMessageClickListener(this);
		messagesOverlayAdapter.setOnMessageLongClickListener(this);

		messagesOverlay = findViewById(R.id.universal_overlay_messages);
		messagesOverlay.setLayoutManager(layoutManager);
		messagesOverlay.setAdapter(messagesOverlayAdapter);
		messagesOverlay.addItemDecoration(new CenterItemDecoration());

		MessagesOverlayTouchHelper.attachToRecyclerView(messagesOverlay, messagesOverlayAdapter);
		// Pads the message overlay by the insets taken by the fitSystemWindows container, so
		// messages are not drawn under the system bars.
		ViewUtils.addPaddingTakenByFitSystemWindows(findViewById(R.id.universal_fitSystemWindows), messagesOverlay);

		updateCallButtonBar();

		if (call.isConference()) {
			// Align the local recorder with the mute state of our own participant
			Participant myself = call.conference().myself();
			// On a mismatch the recorder state is kept and copied to the participant: a muted
			// recorder with an unmuted participant gives muteRecorder(true) and mute(true), while
			// an unmuted recorder with a muted participant gives muteRecorder(false) and
			// mute(false).
			if (call.audio().isRecorderMuted() != myself.isMuted()) {
				call.audio().muteRecorder(!myself.isMuted());
				myself.mute(!myself.isMuted());
			}
		}

		// The annotations container is added at full size before reorderIfNeeded runs, because
		// that call receives it as one of the layers to order within rootView.
		rootView.addView(advancedAnnotationsContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		ViewOrder.reorderIfNeeded(session, call, rootView, videoConsumerView, videoConsumerThumbnailContainer, myVideoProducerWrapper, advancedAnnotationsContainer);

		// Boolean.TRUE.equals treats a null flag as false. Any request already running is stopped
		// first, then a new request with a random UUID is sent, and onGuestGpsOnStartupSent clears
		// the flag so a recreated activity does not send it again.
		if(Boolean.TRUE.equals(callViewModel.getShouldSendGuestGpsOnStartup())){
			GpsRequest gpsRequest = session.remoteState.gpsRequest();
			if(gpsRequest.isRequesting()) {
				DataChannelAction.STOP_LOCATION.send();
			}
			DataChannelAction.REQUEST_GEOLOCATION.send(AnyExtensionsKt.toJson(new GeoLocationRequest(UUID.randomUUID().toString(), 60000L), false, false));
			gpsRequest.onStart();
			callViewModel.onGuestGpsOnStartupSent();
		}

	}

	/**
	 * Order matters here: injection, then the view model, then the call check, then the session
	 * fields, then createUi and the observers. Every later step depends on the ones before it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SDKInjector.getSdkInjector().getCallComponent().inject(this);
		callViewModel = new ViewModelProvider(this,callViewModelFactory).get(CallViewModel.class);

		lifecycle = Lifecycle.ASCENDING;

		Rtcc rtcc = Rtcc.instance();
		call = rtcc.call().get();
		// Returns right after finishing because createUi would dereference the missing call or
		// session.
		if (shouldFinish(call)) {
			finishAndRemoveTaskOrFinishAffinity();
			return;
		}

		// Hardware volume keys then adjust the voice-call stream rather than the media stream.
		setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
		com.lanmezo.universal.util.Utils.applySecureFlag(this);

		session = callViewModel.getSession();
		// With no session, parameters stays null while remoteState gets an empty fallback.
		parameters = session != null ? session.parameters : null;
		remoteState = session != null ? session.remoteState : new RemoteState();
		dc = rtcc.dataChannel();
		messaging = Messaging.from(rtcc, call);

		UiUtils.enableJumpcutRotationAnimation(getWindow());
		liveTranslationAPI = SDKInjector.getSdkInjector().getReferenceComponent().getLiveTranslationAPI();
		// Started before createUi and before the live translation coordinators, which attach to it
		// as children.
		coordinator.start();
		createUi(savedInstanceState);

		// If auto-translate is already active, translation starts at once. The visibility stream
		// below handles later changes, and distinctUntilChanged stops a repeated value from
		// starting translation twice.
		if(liveTranslationAPI.getAutoTranslate().isAutoTranslateActive()){
			initiateAndActivateLiveSentencesCoordinator();
			startLiveTranslation();
		}
		disposables.add(
				liveTranslationAPI.getVisible()
						.distinctUntilChanged()
						.subscribeOn(AndroidSchedulers.mainThread())
						.subscribe(this::onVisibleChanged)
		);
		// After any fragment detaches, including child fragments because of the true argument, the
		// help voice commands are refreshed from the local buttons, since the closed fragment may
		// have replaced them.
		getSupportFragmentManager().
				registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
					@Override
					public void onFragmentDetached(@NonNull FragmentManager fm, @NonNull Fragment f) {
						super.onFragmentDetached(fm, f);
						RealWearUtilsKt.updateHelpVoiceCommands(getApplicationContext(), CallActivity.this.session.buttonsLocal());
					}
				},true );

		// The observers are bound to this activity, so results the media-capture fragments post
		// through the view model are delivered once the activity is started again. Each handler
		// resets its LiveData to null afterwards, and the null is ignored.
		final Observer<com.lanmezo.pratik.Result<Media, MediaCaptureError>> mediaCaptureObserverFromGallery = gMedia -> executeMediaCaptureEventFromGallery(gMedia);
		callViewModel.getMediaCaptureEventFromGallery().observe(this, mediaCaptureObserverFromGallery);

		final Observer<com.lanmezo.pratik.Result<Media, MediaCaptureError>> mediaCaptureObserverFromCamera = cMedia -> executeMediaCaptureEventFromCamera(cMedia);
		callViewModel.getMediaCaptureEventFromCamera().observe(this, mediaCaptureObserverFromCamera);

		final Observer<com.lanmezo.pratik.Result<Media, MediaCaptureError>> mediaCaptureVideoObserverFromGallery = gMedia -> executeMediaCaptureVideoFromGalleryObserver(gMedia);
		callViewModel.getMediaCaptureEventVideoFromGallery().observe(this, mediaCaptureVideoObserverFromGallery);

	}

	/**
	 * Marks DESCENDING so that any late callback skips updateAll, then drops queued system UI
	 * runnables, detaches the injected annotations container and clears the anchor, subscriptions
	 * and coordinator.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		lifecycle = Lifecycle.DESCENDING;

		if (systemUiHelper != null) {
			systemUiHelper.removeQueuedRunnables();
			systemUiHelper = null;
		}

		if (advancedAnnotationsContainer != null && advancedAnnotationsContainer.getParent() != null) {
			((ViewGroup) advancedAnnotationsContainer.getParent()).removeView(advancedAnnotationsContainer);
		}
		advancedAnnotationsWrapper.setAnchor(null);
		disposables.clear();
		coordinator.release();
	}

	/**
	 * Below API 24 the views are released here. From 24 onward onStop does it, because in
	 * multi-window mode a paused activity can still be visible.
	 */
	@Override
	public void onPause() {
		lifecycle = Lifecycle.DESCENDING;
		if (!SdkUtilsKt.isAtLeastSdk24()) {
			onBackground();
		}
		// Unregisters the speech receiver only if onResume registered it, which avoids the
		// exception for an unregistered receiver.
		if (asrBroadcastReceiver != null && isAsrBroadcastReceiverRegistered) {
			unregisterReceiver(asrBroadcastReceiver);
			isAsrBroadcastReceiverRegistered = false;
		}
		super.onPause();
	}

	@Override
	public void onRestart() {
		super.onRestart();
		lifecycle = Lifecycle.ASCENDING;
	}

	/**
	 * Once finishOrRecreate has ruled out ending or rebuilding the screen, this shows the UI and
	 * then acts on requests that arrived while the screen was hidden. The speech receiver is
	 * registered last.
	 */
	@Override
	public void onResume() {
		super.onResume();

		lifecycle = Lifecycle.ASCENDING;

		if(finishOrRecreate()) {
			return;
		}

		onForeground();
		com.lanmezo.universal.util.Utils.applySecureFlag(this);

		// An SDF still marked open when the screen resumes is treated as closed. The flag is
		// cleared and the remote side is told with SDF_CLOSED.
		if( callViewModel.isSDFOpened()){
			callViewModel.setSDFOpened(false);
			DataChannelAction.SDF_CLOSED.send(dc);
		}

		// Each pending flag is cleared before it is acted on, so a request is handled once. When
		// the step is a CallStep, its in-band request id and timeout feed the view model and the
		// dialog.
		if (parameters.isPendingLocationRequest) {
			parameters.isPendingLocationRequest = false;
			Scenario scenario = Universal.scenario().get();
			Step step = (scenario != null) ? scenario.step() : null;
			if (step instanceof CallStep) {
				CallStep callStep = (CallStep) step;
				callViewModel.updateDataInBandGeoLocationParameters(callStep.getDataInBandRequestId(),callStep.getDataInBandRequestTimeout());
				LocationDialog.show(getSupportFragmentManager() , callStep.getDataInBandRequestTimeout());
			} else {
				LocationDialog.show(getSupportFragmentManager());
			}
		}

		if (parameters.isPendingScreencastRequest) {
			parameters.isPendingScreencastRequest = false;
			startScreencast();
		}

		// The pending proposition is not cleared here, but handleProposition shows it only while
		// its state is still CREATED.
		if (parameters.pendingProposition != null) {
			handleProposition(parameters.pendingProposition);
		}
		// Shows the network-lost dialog again if the SDK lost the network while the screen was in
		// the background.
		if (Rtcc.instance().status() == Rtcc.Status.NETWORK_LOST) {
			NetworkLostDialog.show(getSupportFragmentManager());
		}
		RealWearUtilsKt.updateHelpVoiceCommands(getApplicationContext(), session.buttonsLocal());
		// Registered on every resume and unregistered on every pause, so registrations stay
		// paired.
		registerReceiver(asrBroadcastReceiver, new IntentFilter("com.realwear.wearhf.intent.action.SPEECH_EVENT"));
		isAsrBroadcastReceiverRegistered = true;
	}

	/**
	 * The web view writes its state into the bundle, while the player state goes into the wrapper
	 * held by the view model.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		screenshareProducerWebView.saveState(outState);
		callViewModel.getVideoPlayerWrapper().saveState();
	}

	/**
	 * Registers for bus events, USB device events and the CallStep's forwarded data-channel
	 * actions. onStop undoes all three even if finishOrRecreate ends the screen here.
	 */
	@Override
	public void onStart() {
		super.onStart();

		lifecycle = Lifecycle.ASCENDING;

		Rtcc.instance().bus().register(this);
		DeviceManager.instance(this).addDeviceListener(this);

		Scenario scenario = Universal.scenario().get();

		Step step = (scenario != null) ? scenario.step() : null;
		if (step instanceof CallStep) {
			CallStep callStep = (CallStep) step;
			callStep.register(weakReference);
		}

		// Cancels the notification that asks for overlay permission, because the call screen is
		// visible now.
		UniversalNotification.OVERLAY_PERMISSION_REQUIRED.cancel(this);

		if (finishOrRecreate()) {
			return;
		}

		if (SdkUtilsKt.isAtLeastSdk24()) {
			onForeground();
		}

		// When incoming video exists and videoConsumerToFullscreen returns true, all annotations
		// are deleted along with the layout change.
		if(call.video().isReceiving()) {
			if (Utils.videoConsumerToFullscreen(session, call)) {
				advancedAnnotationsWrapper.processDeleteAll();
			}
		}

		// Asks for the USB camera if parameters and the call call for it, so an attached camera is
		// picked up when the screen returns.
		Utils.requestUsbCameraIfNeeded(this, call, parameters);

		// Reloads messages that arrived while the screen was stopped, and shows the overlay only
		// when there is at least one.
		messagesOverlayAdapter.refresh(messaging.get());
		messagesOverlay.setVisibility(messagesOverlayAdapter.isEmpty() ? View.GONE : View.VISIBLE);
	}

	/**
	 * Undoes the registrations made in onStart. From API 24 this is also where views are released
	 * from the call.
	 */
	@Override
	public void onStop() {
		lifecycle = Lifecycle.DESCENDING;

		if (systemUiHelper != null) {
			systemUiHelper.removeQueuedRunnables();
		}
		Scenario scenario = Universal.scenario().get();
		Step step = (scenario != null) ? scenario.step() : null;
		if (step instanceof CallStep) {
			CallStep callStep = (CallStep) step;
			callStep.unregister(weakReference);
		}
		Rtcc.instance().bus().unregister(this);
		DeviceManager.instance(this).removeDeviceListener(this);
		if (SdkUtilsKt.isAtLeastSdk24()) {
			onBackground();
		}
		super.onStop();
	}

	/**
	 * GRANT_GPS comes through onRequestPermissionsResult instead, so it and any other code fall to
	 * default.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		logger.d("onActivityResult(requestCode=%d, resultCode=%d)", requestCode, resultCode);
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case RequestCodes.ENABLE_GPS:
				onActivityResultEnableGps(resultCode);
				break;
			case RequestCodes.MEDIA_PROJECTION:
				onActivityResultMediaProjection(resultCode, data);
				break;
			case RequestCodes.OVERLAY_PERMISSION:
				onActivityResultDrawOverlayPermission();
				break;
			default:
				break;
		}
	}

	/**
	 * The coordinator gets the first chance to consume back. Otherwise a web share navigates back
	 * in its page, and at most one open media picker, checked in the order shown, is cancelled:
	 * the remote is told and the fragment popped. super.onBackPressed is never called, so back
	 * never closes the call screen.
	 */
	@Override
	public void onBackPressed() {

		if(coordinator.backPressed()){
			return;
		}
		ScreenshareModule screenshare = call.screenshare();
		ScreenshareProducer screenshareProducer = screenshare.producer();
		if (screenshare.isSending() && screenshareProducer instanceof MyScreenshareProducerWebView) {
			MyScreenshareProducerWebView myScreenshareProducerWebView = (MyScreenshareProducerWebView) screenshareProducer;
			myScreenshareProducerWebView.onBackPressed();
		}

		showAndHideSystemUi();

		if (parameters.isShareViewFinderDisplayed) {
			parameters.isShareViewFinderDisplayed = false;
			onRequestPhotoError();
			getSupportFragmentManager().popBackStack();
		} else if (parameters.isSharePictureGalleryDisplayed) {
			parameters.isSharePictureGalleryDisplayed = false;
			DataChannelAction.CANCELLED_PICTURE.send(dc);
			getSupportFragmentManager().popBackStack();
		} else if (parameters.isShareVideoGalleryDisplayed) {
			parameters.isShareVideoGalleryDisplayed = false;
			DataChannelAction.CANCELLED_VIDEO.send(dc);
			getSupportFragmentManager().popBackStack();
		}
	}

	/**
	 * Skipped while the messages dialog is open. If the overlay is hidden, it is made visible and
	 * the same message is posted again, so it is added once the overlay is laid out; the second
	 * pass finds it visible and adds it.
	 */
	@Event
	public void onIncomingMessage(@NonNull final Message.Incoming message) {

		FragmentManager fragmentManager = getSupportFragmentManager();
		if (MessagesDialogFragment.isShown(fragmentManager)) {
			return;
		}
		if (messagesOverlay.getVisibility() != View.VISIBLE) {
			messagesOverlay.setVisibility(View.VISIBLE);
			messagesOverlay.post(() -> onIncomingMessage(message));
			return;
		}
		messagesOverlayAdapter.onMessageAdded(message);
		updateCallButtonBar();
	}

	@Override
	public void onMessageClick(@NonNull Message.Incoming incoming, @NonNull MessagesOverlayAdapter.MessageViewHolder holder) {
		messagesOverlayAdapter.onMessagesRead();
		MessagesDialogFragment.show(getSupportFragmentManager());
	}

	@Override
	public boolean onMessageLongClick(@NonNull Message.Incoming incoming, @NonNull MessagesOverlayAdapter.MessageViewHolder holder) {
		Context applicationContext = getApplicationContext();
		com.lanmezo.universal.util.Utils.copyToClipboard(applicationContext, incoming.content());
		Toast.makeText(applicationContext, R.string.universal_messages_copied_to_clipboard, Toast.LENGTH_SHORT).show();
		return true;
	}

	@Override
	public void onCallButtonClick(@NonNull CallButtonImageView view, @NonNull CallButton which, boolean remote) {
		logger.i(String.format("onCallButtonClick(%s)", which.name()));

		showAndHideSystemUi();
		if (call == null) {
			if (which == CallButton.HANGUP) {
				Universal.scenario().interrupt();
			}
			return;
		}
		CaseReportComponentKt.getCaseReportComponent().getCaseReportRepository().onUserAction(session, which, remote, call, remoteState);
		if (remote) {
			onCallButtonClickRemote(view, which);
		} else {
			onCallButtonClickLocal(which);
		}
		updateCallButtonBar(); // making sure the button bar is updated
	}

	@Override
	public void onPlayerBarShown() {
		showAndHideSystemUi();
		if (systemUiHelper.isShowing()) {
			updateFloatingContainers();
		}
	}

	@Override
	public void onPlayerStartSeek() {
		eraseVideoDrawings();
	}

	@Override
	public void onCameraStart() {
		eraseVideoDrawings();
		updateCallButtonBar();
		UiUtils.requestOrientation(this, ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}

	@Override
	public void onCameraPause() {
		eraseVideoDrawings();
		updateCallButtonBar();
		UiUtils.lockOrientation(this);
	}

	@Override
	public void onCameraResume() {
		eraseVideoDrawings();
		updateCallButtonBar();
		UiUtils.requestOrientation(this, ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}

	@Override
	public void onCameraStop() {
		updateCallButtonBar();
		UiUtils.requestOrientation(this, ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}

	@Override
	public void onPlayerStart() {
		eraseVideoDrawings();
		updateCallButtonBar();
		DataChannelAction.STARTED_PLAYER.send(dc);
	}

	@Override
	public void onPlayerResume() {
		eraseVideoDrawings();
		updateCallButtonBar();
		DataChannelAction.RESUMED_PLAYER.send(dc);
	}

	@Override
	public void onPlayerPause() {
		eraseVideoDrawings();
		updateCallButtonBar();
		DataChannelAction.PAUSED_PLAYER.send(dc);
	}

	@Override
	public void onPlayerStop() {
		eraseVideoDrawings();
		updateCallButtonBar();
		DataChannelAction.STOPPED_PLAYER.send(dc);
	}

	@Override
	public void onQuickActionPositive() {
		messaging.send(getString(R.string.universal_messages_quick_action_positive), session);
		messagesOverlayAdapter.onMessagesRead();
	}

	@Override
	public void onQuickActionNegative() {
		messaging.send(getString(R.string.universal_messages_quick_action_negative), session);
		messagesOverlayAdapter.onMessagesRead();
	}

	@Override
	public void onQuickActionReply() {
		messagesOverlayAdapter.onMessagesRead();
		MessagesDialogFragment.show(getSupportFragmentManager());
	}

	@Override
	public void onPropositionDialogShown() {
		logger.d("onPropositionDialogShown()");
		UiUtils.lockOrientation(this);
	}

	@Override
	public void onPropositionDialogDismissed() {
		logger.d("onPropositionDialogDismissed()");
		UiUtils.requestOrientation(this, ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}

	@Event
	public void onPropositionEvent(@NonNull Proposition proposition) {
		handleProposition(proposition);
	}

	@Event
	public void onRemoteStateGpsEvent(@NonNull GpsRequest.Event event) {
		if (event.location() != null) {
			showAndHideSystemUi();
			CallButtonImageView view = callButtonBarRemote.find(CallButton.GEOLOCATION);
			if (view != null) {
				UiUtils.tada(view, 2f).start();
			}
		} else {
			updateCallButtonBar();
		}
	}

	@Event
	public void onRtccStatus(@NonNull Rtcc.Status status) {
		switch (status) {
			case IDLE:
			case DISCONNECTING:
				if (!isFinishing()) {
					finishAndRemoveTaskOrFinishAffinity();
				}
				return;
			case NETWORK_LOST:
				NetworkLostDialog.show(getSupportFragmentManager());
				break;
			default:
				break;
		}
	}

	@Override
	@TargetApi(Build.VERSION_CODES.M)
	public void onRequestOverlayPermissionConfirmation(boolean accepted) {
		if (!accepted) {
			DataChannelAction.SCREENCAST_DENY.send(dc);
			return;
		}
		startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())), RequestCodes.OVERLAY_PERMISSION);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case RequestCodes.GRANT_GPS:
				if (callViewModel.checkLocationPermission()) {
					callViewModel.sendLocationStatus(GeolocationStatus.FirstUsagePopupAccepted.INSTANCE);
					startLocationService();
				} else {
					logger.e(Manifest.permission.ACCESS_FINE_LOCATION + " denied!");
					callViewModel.sendLocationStatus(GeolocationStatus.FirstUsagePopupDeclined.INSTANCE);
				}
				break;
		}
	}

	@Override
	public void onRequestLocationConfirmation(LocationDialog.LocationDialogResult result) {

		switch (result) {
			case ACCEPTED:
				CaseReportComponentKt.getCaseReportComponent().getCaseReportRepository().onGpsAccepted(session);
				callViewModel.sendLocationStatus(GeolocationStatus.FirstUsagePopupAccepted.INSTANCE);
				startLocationService();
				break;
			case TIMEOUT:
				callViewModel.sendLocationStatus(GeolocationStatus.Timeout.INSTANCE);
				callViewModel.stopLocationService();
				break;
			case DECLINED:
				CaseReportComponentKt.getCaseReportComponent().getCaseReportRepository().onGpsDeclined(session);
				callViewModel.sendLocationStatus(GeolocationStatus.Declined.INSTANCE);
				callViewModel.stopLocationService();
				break;
		}
	}

	@Override
	public void onRequestCameraSourceConfirmation(VideoModule.CameraSource cameraSource, boolean allow) {
		if (!allow) {
			return;
		}
		switchCameraSource(cameraSource);
	}

	@Override
	public void onCameraSnapshot(File file) {
		onActivityResultPicture(Uri.fromFile(file));
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
				case KeyEvent.KEYCODE_DPAD_LEFT:
				case KeyEvent.KEYCODE_DPAD_RIGHT:
				case KeyEvent.KEYCODE_DPAD_CENTER:
				case KeyEvent.KEYCODE_TAB:
				case KeyEvent.KEYCODE_ENTER:
				case KeyEvent.KEYCODE_MENU:
					showAndHideSystemUi();
					break;
				default:
					break;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_MENU:
				showAndHideSystemUi();
				return true;
			default:
				return super.onKeyUp(keyCode, event);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				dispatchTouchEventInitialX = ev.getRawX();
				dispatchTouchEventInitialY = ev.getRawY();
			// ACTION_DOWN falls through on purpose, so the down position itself is hit-tested like
			// each move.
			case MotionEvent.ACTION_MOVE:
				if (!dispatchTouchEventIgnore) {
					// Once the gesture has lasted past the tap timeout it cannot be a tap, so the
					// rest of it is ignored.
					if (ev.getEventTime() - ev.getDownTime() > ViewConfiguration.getTapTimeout()) {
						dispatchTouchEventIgnore = true;
					} else {
						int x = (int) ev.getRawX();
						int y = (int) ev.getRawY();
						// The gesture is ignored when it touches either button bar, the player bar
						// or a message. A touch on the web share counts only where no video view
						// lies over it, so a tap on video over the web page can still toggle the
						// UI.
						if (com.lanmezo.universal.util.ViewUtils.isHit(callButtonBar, x, y, dispatchTouchEventRect, dispatchTouchEventLocation) ||
								com.lanmezo.universal.util.ViewUtils.isHit(callButtonBarRemote, x, y, dispatchTouchEventRect, dispatchTouchEventLocation) ||
								(callViewModel.getVideoPlayerWrapper().getVideoPlayerBarView() != null && com.lanmezo.universal.util.ViewUtils.isHit(callViewModel.getVideoPlayerWrapper().getVideoPlayerBarView(), x, y, dispatchTouchEventRect, dispatchTouchEventLocation)) ||
								messagesOverlay.isHit(ev) ||
								(com.lanmezo.universal.util.ViewUtils.isHit(screenshareProducerWebView, x, y, dispatchTouchEventRect, dispatchTouchEventLocation) &&
										!(com.lanmezo.universal.util.ViewUtils.isHit(myVideoProducerWrapper, x, y, dispatchTouchEventRect, dispatchTouchEventLocation)) &&
										!(com.lanmezo.universal.util.ViewUtils.isHit(videoConsumerView, x, y, dispatchTouchEventRect, dispatchTouchEventLocation)) &&
										!(com.lanmezo.universal.util.ViewUtils.isHit(videoConsumerThumbnailContainer, x, y, dispatchTouchEventRect, dispatchTouchEventLocation))
								)
						) {
							dispatchTouchEventIgnore = true;
						}
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (!dispatchTouchEventIgnore) {
					// A tap must end within the tap timeout and move less than the slop on both
					// axes. With a slop of 16 px and a down at (100,200), an up at (110,205) gives
					// max(10,5) = 10 and toggles, while an up at (120,200) gives 20 and does not.
					if (ev.getEventTime() - ev.getDownTime() < ViewConfiguration.getTapTimeout()) {
						float deltaX = dispatchTouchEventInitialX - ev.getRawX();
						float deltaY = dispatchTouchEventInitialY - ev.getRawY();
						float delta = Math.max(Math.abs(deltaX), Math.abs(deltaY));
						if (delta < dispatchTouchEventSlop) {
							toggleSystemUi();
						}
					}
				}
				// Reset on every up or cancel, so the next gesture starts fresh.
				dispatchTouchEventIgnore = false;
				break;
			default:
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Event
	public void onProgressivex(ProgressivexEvent event) {
		progressivexImageView.setSource(event.getSource());
		progressivexImageView.loadBitmap(event.getBitmap(), false);
		parameters.screenshareContentUri = Uri.parse("bitmap");
		if(Utils.requestProgressivexWithOrWithoutVideo(session, call, progressivexImageView)) {
			updateAll();
		}
	}

	@Event
	public void onStopProgressivex(ProgressivexStopEvent event) {
		if (ProgressivexImageView.isRunning()) {
			progressivexImageView.stop();
			parameters.screenshareContentUri = null;
		}
	}

	@Event
	public void onVideoEvent(VideoEvent event) {
		if (!event.isSending()) {
			session.parameters.videoStopPending = false;
		}
		if (event.isSending()) {
			session.parameters.restartVideoAfterPicture = false;
		}
		updateAll();
		showAndHideSystemUi();
		Utils.requestUsbCameraIfNeeded(this, call, parameters);
	}

	@Event
	public void onScreenshareEvent(ScreenshareEvent event) {
		updateAll();
		showAndHideSystemUi();
	}

	@Event
	public void onParticipantEvent(ParticipantEvent event) {
		Participant myself = call.conference().myself();
		if (event.participant().id() == myself.id()) {
			if (call.audio().isRecorderMuted() != myself.isMuted()) {
				call.audio().muteRecorder(myself.isMuted());
			}
		}
		updateVideoConsumers();
	}

	@Event
	public void onParticipantsEvent(ParticipantsEvent event) {
		updateVideoConsumers();
	}

	@Event
	public void onFloorEvent(FloorEvent event) {
		updateVideoConsumers();
	}

	@Event
	public void onRecordingEvent(RecordingEvent event) {
		updateCallButtonBar();
	}

	@Event
	public void onCallStatusEvent(StatusEvent event) {
		switch (event.status()) {
			case ENDED:
				progressivexImageView.stop();
				finishAndRemoveTaskOrFinishAffinity();
				break;
			default:
				break;
		}
	}

	@Override
	public void onDeviceAttached(@NonNull Device device) {
		Logger.INSTANCE.d("onDeviceAttached() called with: device = [" + device + "]", null);
		Utils.requestUsbCameraIfNeeded(this, call, parameters);
	}

	@Override
	public void onDeviceDetached(@NonNull Device device) {
		Universal.uiHandler().post(new Runnable() {
			@Override
			public void run() {
				updateAll();
			}
		});
	}

	@Override
	public void onDevicePermissionGranted(@NonNull Device device) {
		Logger.INSTANCE.d("onDevicePermissionGranted() called with: device = [" + device + "]", null);
		Universal.uiHandler().post(new Runnable() {
			@Override
			public void run() {
				updateAll();
			}
		});
	}

	@Override
	public void onDevicePermissionDenied(@NonNull Device device) {
	}

	/**
	 * Returns true when the caller must stop. If there is no active call at all, the screen
	 * finishes. If there is one but the call held here fails shouldFinish, the reference is stale,
	 * so the activity is recreated (or, below API 24, finished and started again) and onCreate
	 * fetches the current call.
	 */
	private boolean finishOrRecreate() {
		if (shouldFinish(CallAccessor.current())) {
			logger.w("CallActivity started while no active call, finish()");
			finishAndRemoveTaskOrFinishAffinity();
			return true;
		}
		if (shouldFinish(call)) {
			logger.w("CallActivity started with stalled call reference, recreate()");
			if(SdkUtilsKt.isAtLeastSdk24()) {
				recreate();
			} else {
				finishAndRemoveTaskOrFinishAffinity();
				start(this);
			}
			return true;
		}
		return false;
	}

	/**
	 * finishAndRemoveTask also removes the task from the recent-apps list, not only this activity.
	 */
	private void finishAndRemoveTaskOrFinishAffinity() {
		finishAndRemoveTask();
	}

	/**
	 * Stops the unread-message timer and detaches this screen's views from the call, so the SDK no
	 * longer renders into hidden views.
	 */
	private void onBackground() {
		if (messagesOverlayAdapter != null) {
			messagesOverlayAdapter.clearUnreadTimeout();
		}
		releaseUi();
	}

	private void onForeground() {
		// Shows the UI with its hide timer and rebinds everything to the current call state.
		showAndHideSystemUi();
		updateAll();
	}

	private void initiateAndActivateLiveSentencesCoordinator(){
		// createLiveSentencesCoordinator can return null, in which case nothing is attached and
		// liveSentencesCoordinator keeps its old value. A non-null coordinator is attached to the
		// main coordinator before it starts.
		Coordinator<?> coordinator = liveTranslationAPI.createLiveSentencesCoordinator(findViewById(R.id.universal_live_sentences_container));
		if(coordinator != null){
			liveSentencesCoordinator = coordinator;
			liveSentencesCoordinator.attachTo(this.coordinator);
			liveSentencesCoordinator.start();
		}
	}

	/**
	 * Must only be called while liveSentencesCoordinator is non-null. onVisibleChanged checks this
	 * before calling.
	 */
	private void deactivateLiveSentencesCoordinator(){
		liveSentencesCoordinator.detachFrom(coordinator);
		liveSentencesCoordinator = null;
	}

	/**
	 * Opening is ignored while the panel is already open. The panel closes itself through
	 * closeSettingsPanel and opens the history through openHistory, the two callbacks passed here.
	 */
	private void openSettingsPanel(View view) {
		if (settingsPanelCoordinator == null) {
			settingsPanelCoordinator = liveTranslationAPI.createSettingsPanelCoordinator(findViewById(R.id.universal_panel_setting_container),
					new LiveTranslationAPI.CloseSettings(this::closeSettingsPanel),
					new LiveTranslationAPI.OpenHistory(this::openHistory));
			settingsPanelCoordinator.attachTo(this.coordinator);
			settingsPanelCoordinator.start();
		}
	}

	/**
	 * Returns Unit because it is passed as a Kotlin function callback. It is safe to call when the
	 * panel is already closed.
	 */
	private Unit closeSettingsPanel() {
		if (settingsPanelCoordinator != null) {
			settingsPanelCoordinator.detachFrom(coordinator);
		}
		settingsPanelCoordinator = null;
		return Unit.INSTANCE;
	}

	/**
	 * Like openSettingsPanel, opening twice has no effect while the history is open, and it closes
	 * itself through closeHistory.
	 */
	private Unit openHistory() {
		if (historyCoordinator == null) {
			historyCoordinator = liveTranslationAPI.createHistoryCoordinator(findViewById(R.id.universal_history_container),
					new LiveTranslationAPI.CloseHistory(this::closeHistory));
			historyCoordinator.attachTo(this.coordinator);
			historyCoordinator.start();
		}
		return Unit.INSTANCE;
	}

	private Unit closeHistory() {
		if (historyCoordinator != null) {
			historyCoordinator.detachFrom(coordinator);
		}
		historyCoordinator = null;
		return Unit.INSTANCE;
	}

	private void onVisibleChanged(Boolean it) throws Throwable {
		// true starts the sentence coordinator and translation. false stops them only when a
		// sentence coordinator exists, which avoids calling deactivate on null.
		if (it){
			initiateAndActivateLiveSentencesCoordinator();
			startLiveTranslation();
		}
		else if(liveSentencesCoordinator != null){
			stopLiveTranslation();
			deactivateLiveSentencesCoordinator();
		}
	}

	/**
	 * Unit-returning wrappers around updateAll, passed as Kotlin function callbacks to the
	 * screen-share helpers.
	 */
	private Unit updateAllAfterInbandAction() {
		updateAll();
		return Unit.INSTANCE;
	}

	private Unit updateAllAfterPhotoError() {
		updateAll();
		return Unit.INSTANCE;
	}

	/**
	 * Local buttons act on this device's own media. Each case first checks which producer is
	 * active, so a press that does not apply, such as flash on a player, does nothing.
	 */
	private void onCallButtonClickLocal(@NonNull CallButton which) {
		switch (which) {
			case VIDEO:
				// Starting goes through the consent dialog in startStopCamera, while stopping
				// happens at once.
				startStopCamera(!call.video().isSending());
				break;
			case VIDEO_PAUSE_RESUME:
				// Only a MyVideoProducer can be paused, so any other producer leaves the hold
				// state alone.
				VideoModule video = call.video();
				if (video.isSending()) {
					VideoProducer videoProducer = video.producer();
					if (!(videoProducer instanceof MyVideoProducer)) {
						break;
					}
					startStopHold(!((MyVideoProducer)videoProducer).isPaused());
				}
				break;
			case MICRO:
				AudioModule audio = call.audio();
				// In a conference the participant's mute flag is flipped from the recorder's state
				// and onParticipantEvent brings the recorder in line. Otherwise the recorder is
				// toggled directly. The case report gets the recorder state read afterwards.
				if (call.isConference()) {
					call.conference().myself().mute(!audio.isRecorderMuted());
				} else {
					audio.muteRecorder(!audio.isRecorderMuted());
				}
				CaseReportComponentKt.getCaseReportComponent().getCaseReportRepository().onMicro(session, !audio.isRecorderMuted());
				break;
			case AUDIO_SOURCE:
				audio = call.audio();
				// Moves the audio output to the next route in the route's own cycle.
				audio.route(audio.route().next());
				break;
			case VIDEO_SOURCE:
				switchCameraSource();
				break;
			case SHARE_MEDIA:
				// One button with three roles: it stops a running image or screenshare, otherwise
				// stops the player, otherwise offers the share dialog.
				if (call.screenshare().isSending() || ProgressivexImageView.isRunning()) {
					stopPicture();
				} else if (VideoProducerExtensionsKt.isMyVideoProducerPlayerView(call.video().producer())) {
					stopPlayer();
				} else {
					showShareMediaDialog();
				}
				break;
			case SHARE_PHOTO:
				onRequestPhotoFromCamera();
				break;
			case FLASH:
				// The torch is toggled only on a sending camera view that reports a flash.
				video = call.video();
				if (video.isSending()) {
					VideoProducer videoProducer = video.producer();
					if (videoProducer instanceof MyVideoProducerCameraView) {
						MyVideoProducerCameraView myVideoProducerCameraView = (MyVideoProducerCameraView) videoProducer;
						if (myVideoProducerCameraView.isFlashAvailable()) {
							startStopLight(!myVideoProducerCameraView.isFlashEnabled());
						}
					}
				}
				break;
			case HANGUP:
				com.lanmezo.universal.util.Utils.promptHangup(this);
				break;
			case SHARE_STOP:
				// A running image is stopped and the camera may restart. Every other share goes
				// through stopGlobalShare.
				if (ProgressivexImageView.isRunning()) {
					progressivexImageView.stop();
					parameters.screenshareContentUri = null;
					restartVideo();
				} else {
					stopGlobalShare();
				}
				break;
			case MESSAGES:
				messagesOverlayAdapter.onMessagesRead();
				MessagesDialogFragment.show(getSupportFragmentManager());
				break;
			case ERASE:
				advancedAnnotationsWrapper.processDeleteAll();
				break;
			case SCREENCAST:
				// Screen casting starts unless this device is already sending a ScreenCastOverlay,
				// in which case the cast is stopped.
				if (!call.screenshare().isSending() || !(call.screenshare().producer() instanceof ScreenCastOverlay)) {
					startScreencast();
				} else {
					ScreenShareServiceKt.stopScreenCast(this, call, session, dc, this::updateAllAfterLocalButtonClick);
				}
				break;
			case RECORDING_PAUSE_RESUME:
				// If recording has not started, it starts with the URL and mode from CallStep.
				// Otherwise it toggles between paused and resumed, and the case report receives
				// the paused state from before the toggle.
				RecordingModule recording = call.conference().recording();
				if (!recording.isStarted()) {
					recording.start(CallStep.success.recording().getUrl(), CallStep.mode);
				} else {
					CaseReportComponentKt.getCaseReportComponent().getCaseReportRepository().onRecordingPauseResume(recording.isPaused(), session.caseReportId());
					if (recording.isPaused()) {
						recording.resume();
					} else {
						recording.pause();
					}
				}
				break;
			case SNAPSHOT:
				snapshot();
				break;
			default:
				break;
		}
	}

	/**
	 * Remote buttons send a data-channel action for the other device to carry out. The remoteState
	 * mirror decides between the start and stop action, and nothing happens without a remoteState.
	 */
	private void onCallButtonClickRemote(@NonNull CallButtonImageView view, @NonNull CallButton which) {
		if (remoteState == null) {
			return;
		}
		switch (which) {
			case VIDEO:
				if (remoteState.isCameraEnabled()) {
					DataChannelAction.STOP_CAMERA.send();
				} else {
					DataChannelAction.START_CAMERA.send();
				}
				break;
			case VIDEO_PAUSE_RESUME:
				// The orientation here follows the remote hold: locked while the remote camera is
				// put on hold and unlocked when it resumes.
				if (remoteState.isCameraPaused()) {
					DataChannelAction.STOP_HOLD.send();
					unlockOrientationScreen();
				} else {
					DataChannelAction.START_HOLD.send();
					lockOrientationScreen();
				}
				break;
			case MICRO:
				if (remoteState.isMuted()) {
					DataChannelAction.STOP_MUTE.send();
				} else {
					DataChannelAction.START_MUTE.send();
				}
				break;
			case VIDEO_SOURCE:
				// The source can be switched only while the remote camera is on, and the request
				// is always for the opposite side.
				if (remoteState.isCameraEnabled()) {
					if (remoteState.cameraSource() == VideoModule.CameraSource.FRONT) {
						DataChannelAction.SET_CAMERA_REAR.send();
					} else {
						DataChannelAction.SET_CAMERA_FRONT.send();
					}
				}
				break;
			case SHARE_MEDIA:
				// While an image is coming in, a JPEG-source image is answered with START_CAMERA
				// and anything else with STOP_PICTURE. With the remote player on, the player is
				// stopped. Otherwise a picture is requested and logged to the case report.
				if (call.screenshare().isReceiving() || ProgressivexImageView.isReceiving()) {
					if (ProgressivexImageView.isRunning() && progressivexImageView.getSource() == ProgressivexEvent.SOURCE_JPEG) {
						DataChannelAction.START_CAMERA.send();
					} else {
						DataChannelAction.STOP_PICTURE.send();
					}
				} else if (remoteState.isPlayerEnabled()) {
					DataChannelAction.STOP_PLAYER.send();
				} else {
					CaseReportComponentKt.getCaseReportComponent().getCaseReportRepository().onRemotePickerRequested(session);
					DataChannelAction.START_PICTURE.send();
				}
				break;
			case FLASH:
				if (remoteState.isFlashEnabled()) {
					DataChannelAction.STOP_LIGHT.send();
				} else {
					DataChannelAction.START_LIGHT.send();
				}
				break;
			case SCREENCAST:
				// A stop is sent only when a screenshare is coming in and the remote state says it
				// is the remote screen. Any other case sends a start.
				if (call.screenshare().isReceiving() && remoteState.isSharingScreen()) {
					DataChannelAction.STOP_SCREENCAST.send();
				} else {
					DataChannelAction.START_SCREENCAST.send();
				}
				break;
			case SHARE_PICTURE:
				if (call.screenshare().isReceiving() || ProgressivexImageView.isReceiving()) {
					DataChannelAction.STOP_PICTURE.send();
				} else {
					DataChannelAction.SELECT_PICTURE.send();
				}
				break;
			case SHARE_STOP:
				stopShare();
				break;
			case SHARE_PHOTO:
				if (call.screenshare().isReceiving() || ProgressivexImageView.isReceiving()) {
					DataChannelAction.STOP_PICTURE.send();
				} else {
					DataChannelAction.SELECT_PHOTO.send();
				}
				break;
			case SAVE_MEDIA:
				// Saves what is on screen before the share is torn down, because stopShare removes
				// the image that saveMedia captures.
				saveMedia();
				stopShare();
				break;
			case GEOLOCATION:
				GpsPopupWindow.show(this, session, view);
				break;
			case ERASE:
				advancedAnnotationsWrapper.processDeleteAll();
				break;
			case SNAPSHOT:
				// A second press while an image is coming in stops it instead of taking another
				// snapshot. prepareForSnapshot readies the remote state for the result.
				if (call.screenshare().isReceiving() || ProgressivexImageView.isReceiving()) {
					DataChannelAction.STOP_PICTURE.send();
				} else {
					DataChannelAction.SNAPSHOT.send();
					remoteState.prepareForSnapshot();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Static so it can test both the current call and the held reference. It returns true when
	 * there is no scenario, no step, a step that is not a CallStep, a step without a session, an
	 * SDK that is IDLE or DISCONNECTING, or a call that is null or ENDED.
	 */
	private static boolean shouldFinish(Call call) {
		Scenario scenario = Universal.scenario().get();
		if (scenario == null) {
			return true;
		}
		Step step = scenario.step();
		if (step == null) {
			return true;
		}
		if (!(step instanceof CallStep)) {
			return true;
		}
		if (((CallStep) step).session() == null) {
			return true;
		}
		Rtcc.Status status = Rtcc.instance().status();
		return ((status == Rtcc.Status.DISCONNECTING || status == Rtcc.Status.IDLE) || call == null || call.status() == Call.Status.ENDED);
	}

	/**
	 * Carries out in-band actions that the remote side sent through the CallStep delegate. Cases
	 * that return instead of break skip the final button bar refresh.
	 */
	public void onForwardInbandDataChannel(@NonNull DataChannelAction dataAction, @Nullable String jsonData) {
		switch (dataAction) {
			case STOPPED_PICTURE:
				// The restart is delayed by 100 ms on a Handler bound to the calling thread's
				// looper.
				new Handler().postDelayed(this::restartVideo, 100);
				break;
			case START_SHARE:
				startShareWeb(jsonData);
				break;
			case STOP_SHARE:
				// All three stops run in turn, because the share being ended may be a web page, a
				// player or another screenshare.
				stopShareWeb();
				stopPlayer();
				stopGlobalShare();
				break;
			case ZOOM_CAMERA:
				zoomCamera(jsonData);
				break;
			case ZOOMED_CAMERA:
				zoomedCamera();
				break;
			case SET_CAMERA_FRONT:
				// A camera switch is only acknowledged or offered to the user, never applied
				// without asking; see requestSwitchCamera.
				requestSwitchCamera(VideoModule.CameraSource.FRONT);
				break;
			case SET_CAMERA_REAR:
				requestSwitchCamera(VideoModule.CameraSource.BACK);
				break;
			case START_CAMERA:
				startStopCamera(true);
				break;
			case STOP_CAMERA:
				startStopCamera(false);
				break;
			case START_PICTURE:
				showShareMediaDialog();
				break;
			case STOP_PICTURE:
				stopPicture();
				break;
			case SEEK_PLAYER:
				seekPlayer(jsonData);
				return;
			case RESUME_PLAYER:
				resumePlayer();
				break;
			case PAUSE_PLAYER:
				pausePlayer();
				break;
			case STOP_PLAYER:
				stopPlayer();
				break;
			case SELECT_PHOTO:
				onRequestPhotoFromCamera();
				break;
			case SELECT_PICTURE:
				onRequestPhotoFromGallery();
				break;
			case SELECT_VIDEO:
				onRequestVideoFromGallery();
				break;
			case START_HOLD:
				startStopHold(true);
				break;
			case STARTED_HOLD:
				eraseVideoDrawings();
				videoConsumerView.paused();
				break;
			case STOP_HOLD:
				startStopHold(false);
				break;
			case STOPPED_HOLD:
				eraseVideoDrawings();
				videoConsumerView.resumed();
				break;
			case START_LIGHT:
				startStopLight(true);
				break;
			case STOP_LIGHT:
				startStopLight(false);
				break;
			case START_SCREENCAST:
				startScreencast();
				break;
			case STOP_SCREENCAST:
				ScreenShareServiceKt.stopScreenCast(this, call, session, dc, this::updateAllAfterInbandAction);
				break;
			case SWITCH_REQUEST:
				// The prompt appears only for an ATTENDEE whose local uid equals the uid in the
				// request. Accept and deny both reply through SwitchRequest with the original
				// payload.
				if (call.rtcc().user() != null) {
					if (session.config.role() == Session.Role.ATTENDEE && call.rtcc().user().uidLocal().equals(SwitchRequest.extractUid(jsonData))) {
						AcceptDenyDialog.show(getSupportFragmentManager(), 3, new AcceptDenyDialog.OnAcceptDenyCallback() {
							@Override
							public void onAccept() {
								SwitchRequest.getInstance().accept(call.rtcc().user().uidLocal(), jsonData);
							}

							@Override
							public void onDeny() {
								SwitchRequest.getInstance().deny(jsonData);
							}
						});
					}
				}
				return;
			case SWITCH_CANCEL:
				// A cancel clears the pending request only when it carries the same id, so an old
				// cancel does not drop a newer request.
				if (SwitchRequest.getInstance().isSameId(jsonData)) {
					SwitchRequest.getInstance().clear();
				}
				return;
			case SWITCH_ACK:
				// The view model handles the acknowledgement and then calls switchUserUi to
				// rebuild the UI for the new role.
				callViewModel.onRoleSwitch(jsonData, this::switchUserUi);
				return;
			case REQUEST_GEOLOCATION:
				// A live request replaces any pending one, so the pending flag is cleared before
				// the dialog opens with the timeout taken from the request.
				parameters.isPendingLocationRequest = false;
				callViewModel.updateDataInBandFromGeoLocationRequest(jsonData);
				LocationDialog.show(getSupportFragmentManager() , callViewModel.getDataInBandRequestTimeout());
				break;
			case SNAPSHOT:
				snapshot();
				break;
			case START_SNAPSHOT:
				DataChannelAction.STARTED_SNAPSHOT.send(dc);
				break;
			case STOP_SNAPSHOT:
				stopPicture();
				restartVideo();
				break;
			case RESUMED_PLAYER:
				eraseVideoDrawings();
				break;
			case PAUSED_PLAYER:
				eraseVideoDrawings();
				break;
			case STOP_MUTE:

				// An attendee is prompted only when muted and the payload's pid is its own id or
				// "*". For id 7 the test compares "7" with "" + 7. A missing or unreadable payload
				// leaves pid empty, so nothing is shown.
				if (session.config.role() == Session.Role.ATTENDEE && call.audio().isRecorderMuted()) {
					String pid = "";
					if (jsonData != null) {
						try {
							JSONObject json = new JSONObject(jsonData);
							pid = json.getString("pid");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					Participant myself = call.conference().myself();
					if (pid.equals("" + myself.id()) || pid.equals("*")) {
						AcceptDenyDialog.show(getSupportFragmentManager(), 2, new AcceptDenyDialog.OnAcceptDenyCallback() {
							@Override
							public void onAccept() {
								call.audio().muteRecorder(false);
								myself.mute(false);
							}

							@Override
							public void onDeny() {
							}
						});
						break;
					}
				}

				// A non-attendee with an empty payload is prompted if muted, and otherwise
				// acknowledges at once with STOPPED_MUTE.
				if (session.config.role() != Session.Role.ATTENDEE && TextUtils.isEmpty(jsonData)) {
					if (call.audio().isRecorderMuted()) {
						AcceptDenyDialog.show(getSupportFragmentManager(), 2, new AcceptDenyDialog.OnAcceptDenyCallback() {
							@Override
							public void onAccept() {
								call.audio().muteRecorder(false);
								if (call.isConference()) {
									call.conference().myself().mute(false);
								}
							}

							@Override
							public void onDeny() {
							}
						});
						break;
					}
					DataChannelAction.STOPPED_MUTE.send(dc);
					break;
				}

				break;
			case START_MUTE:
				// Muting needs no consent, so it happens at once. The STARTED_MUTE reply is sent
				// only on the branch where the recorder was already muted.
				if (!call.audio().isRecorderMuted()) {
					call.audio().muteRecorder(true);
					if (call.isConference()) {
						call.conference().myself().mute(true);
					}
				} else {
					DataChannelAction.STARTED_MUTE.send(dc);
				}
				break;
			case USB_CAMERA_ENABLE:
				updateAll();
				Utils.requestUsbCameraIfNeeded(this, call, parameters);
				break;
			case USB_CAMERA_DISABLE:
				updateAll();
				break;
			case SDF_CLOSE:{
				// Clears the flag before popping, so onResume does not send SDF_CLOSED a second
				// time.
				callViewModel.setSDFOpened(false);
				getSupportFragmentManager().popBackStack();
				DataChannelAction.SDF_CLOSED.send(dc);
				return;
			}
			case SDF_OPEN:{
				// The experience fragment is looked up from the URI that toSDFUri builds from the
				// payload. Any of the listed failures sends SDF_OPEN_ERROR and leaves the opened
				// flag unchanged.
				try {
					addFragment(LanmeZo.INSTANCE.getExperience(OpenSdfMappersKt.toSDFUri(jsonData)));
					DataChannelAction.SDF_OPENED.send(dc);
					callViewModel.setSDFOpened(true);
				}catch (LanmeZoUnknownUrlException | LanmeZoUnknownExperienceException | JsonException | IllegalArgumentException e){
					DataChannelAction.SDF_OPEN_ERROR.send(dc);
					Logger.INSTANCE.e("",e);
				}
				return;
			}
            case START_COLLIMATOR:
                // The collimator is shown only if a camera is sending; showCollimator checks this
                // itself.
                capabilitiesRepository.activateCollimator();
                showCollimator(true);
                break;
            case STOP_COLLIMATOR:
                capabilitiesRepository.stopCollimator();
                showCollimator(false);
                break;
			case RTCC_REQUEST_TRANSLATE_REMOTE:
				// The translation flag from the request switches live translation on or off.
				LiveTranslationRequest liveTranslationRequest = LiveTranslationRequest.Companion.fromJson(jsonData);
				if(liveTranslationRequest.getTranslation()) liveTranslationAPI.enableLiveTranslation(true);
				else liveTranslationAPI.enableLiveTranslation(false);
				break;
			case FOCUS:
				onRequestAutoFocus();
				break;
			case OCR:
				ocr(jsonData);
				break;
			case AR_START:
				Universal.ar().startActivity(this);
				break;
			case LIVE_QR_START:
				startLiveQr();
				break;
			case LIVE_QR_STOP:
				stopLiveQr();
				break;
			default:
				break;
		}
		// Refreshes both bars after every action that uses break instead of return.
		updateCallButtonBar(); // making sure the button bar is updated
	}

	/**
	 * Focus is requested only on a camera view that is started and not paused.
	 */
	private void onRequestAutoFocus() {
		VideoProducer videoProducer = call.video().producer();
		if(videoProducer instanceof MyVideoProducerCameraView) {
			MyVideoProducerCameraView cameraView = (MyVideoProducerCameraView) videoProducer;
			if(cameraView.isStarted() && !cameraView.isPaused()){
				cameraView.onRequestFocus();
			}
		}
	}

	/**
	 * Tells the remote the photo was cancelled and clears the viewfinder flag. A running image is
	 * stopped, and otherwise any pending screen share is resumed or stopped, with a refresh
	 * afterwards.
	 */
	private void onRequestPhotoError() {
		DataChannelAction.CANCELLED_PHOTO.send(dc);
		parameters.isShareViewFinderDisplayed = false;
		if (ProgressivexImageView.isRunning()) {
			progressivexImageView.stop();
			parameters.screenshareContentUri = null;
		} else {
			parameters.screenshareContentUri = null;
			ScreenShareServiceKt.resumePendingScreenShareOrStop(call,session,this::updateAllAfterPhotoError);
		}
	}
	/**
	 * Each picker first records whether the camera was sending, so stopPicture can bring it back
	 * when the share ends.
	 */
	public void onRequestPhotoFromCamera() {
		saveVideoState();
		startPhotoFromCamera();
	}

	public void onRequestPhotoFromGallery() {
		saveVideoState();
		startPhotoFromGallery();
	}

	public void onRequestVideoFromGallery() {
		saveVideoState();
		startVideoFromGallery();
	}
	/**
	 * The permission is checked again, because the settings screen returns no useful result code.
	 */
	private void onActivityResultDrawOverlayPermission() {
		if (UiUtils.canDrawOverlays(this)) {
			startScreencast();
		} else {
			DataChannelAction.SCREENCAST_DENY.send(dc);
		}
	}

	/**
	 * A cancelled dialog still counts as accepted when GPS turns out to be on, since the user may
	 * have enabled it some other way.
	 */
	private void onActivityResultEnableGps(int resultCode) {
		switch (resultCode) {
			case Activity.RESULT_OK:
				callViewModel.sendLocationStatus(GeolocationStatus.FirstUsagePopupAccepted.INSTANCE);
				startLocationService();
				break;
			case Activity.RESULT_CANCELED:
				if (callViewModel.isGPSEnabled()) {
					callViewModel.sendLocationStatus(GeolocationStatus.FirstUsagePopupAccepted.INSTANCE);
					startLocationService();
				} else {
					callViewModel.sendLocationStatus(GeolocationStatus.FirstUsagePopupDeclined.INSTANCE);
				}
				break;
		}
	}

	/**
	 * Only RESULT_OK gives a projection token. It is acknowledged with SCREENCAST_ACCEPT and
	 * passed on to start the cast.
	 */
	private void onActivityResultMediaProjection(int resultCode, Intent data) {
		switch (resultCode) {
			case Activity.RESULT_OK:
				DataChannelAction.SCREENCAST_ACCEPT.send(dc);
				startScreencast(resultCode, data);
				break;
			case Activity.RESULT_CANCELED:
				DataChannelAction.SCREENCAST_DENY.send(dc);
				break;
		}
	}

	/**
	 * A null URI is ignored. The image is loaded and its URI recorded. The whole UI is refreshed
	 * only when requestProgressivexWithOrWithoutVideo returns true, and otherwise only the bars.
	 */
	private void onActivityResultPicture(@Nullable Uri data) {
		if (data == null) {
			return;
		}
		progressivexImageView.loadUri(data, true);
		parameters.screenshareContentUri = data;
		if(Utils.requestProgressivexWithOrWithoutVideo(session, call, progressivexImageView)) {
			updateAll();
		} else {
			updateCallButtonBar();
		}
	}

	/**
	 * Marks the photo selected, clears both picker flags and shares the URI as an image.
	 */
	private void onRequestPhotoSuccess(Uri data) {
		DataChannelAction.SELECTED_PHOTO.send(dc);
		parameters.isSharePictureGalleryDisplayed = false;
		parameters.screenshareContentUri = data;
		parameters.isShareViewFinderDisplayed = false;
		onActivityResultPicture(data);
	}

	/**
	 * The player wrapper takes the new URI. If video is not sending, the producer is released and
	 * video started, so updateVideoProducer later binds the player. If video is already sending,
	 * updateAll rebinds the producer to the player now that its URI is set.
	 */
	private void onRequestVideoSuccess(Uri data) {
		DataChannelAction.SELECTED_VIDEO.send(dc);
		parameters.isShareVideoGalleryDisplayed = false;
		callViewModel.getVideoPlayerWrapper().newState(data);
		callViewModel.getVideoPlayerWrapper().resetState();
		callViewModel.getVideoPlayerWrapper().loadUri(data);
		VideoModule videoModule = call.video();
		if (!videoModule.isSending()) {
			videoModule.releaseProducer();
			videoModule.start();
		} else {
			updateAll();
		}
	}

	/**
	 * Releases only producers and consumers that are Views inside this activity. Anything else
	 * bound to the call stays attached while the screen is hidden.
	 */
	private void releaseUi() {
		if (call == null) {
			return;
		}
		ScreenshareModule screenshare = call.screenshare();
		ScreenshareConsumer screenshareConsumer = screenshare.consumer();
		if (screenshareConsumer instanceof View && UiUtils.isViewChildOf((View) screenshareConsumer, this)) {
			screenshare.releaseConsumer();
		}
		ScreenshareProducer screenshareProducer = screenshare.producer();
		if (screenshareProducer instanceof View && UiUtils.isViewChildOf((View) screenshareProducer, this)) {
			screenshare.releaseProducer();
		}
		if (call.isConference()) {
			Participant[] participants = call.conference().participants();
			for (Participant participant: participants) {
				releaseParticipantUi(participant);
			}
		} else {
			releaseParticipantUi(call.participant());
		}
	}

	/**
	 * Null participants are skipped. While the local producer is paused, every consumer is kept.
	 */
	private void releaseParticipantUi(@Nullable Participant participant) {
		if (participant == null) {
			return;
		}
		VideoConsumer videoConsumer = participant.videoConsumer();
		VideoProducer videoProducer = call.video().producer();
		if (videoProducer instanceof MyVideoProducer && ((MyVideoProducer) videoProducer).isPaused()) {
			return;
		}
		if (videoConsumer instanceof View && UiUtils.isViewChildOf((View) videoConsumer, this)) {
			participant.releaseVideoConsumer();
		}
	}

	/**
	 * When the camera already faces the requested side, only the SETTED acknowledgement is sent.
	 * Otherwise the user is asked through ChangeCameraSourceDialog, whose answer arrives in
	 * onRequestCameraSourceConfirmation. Without a camera producer nothing happens.
	 */
	private void requestSwitchCamera(@Nullable VideoModule.CameraSource targetCameraSource) {
		if (targetCameraSource == null) {
			return;
		}
		VideoProducer videoProducer = call.video().producer();
		if (!(videoProducer instanceof MyVideoProducerCameraView)) {
			return;
		}
		VideoModule.CameraSource currentCameraSource = ((MyVideoProducerCameraView) videoProducer).getSource();
		//noinspection ConstantConditions
		if (currentCameraSource != null && currentCameraSource.isFront() == targetCameraSource.isFront()) {
			if (targetCameraSource.isFront()) {
				DataChannelAction.SETTED_CAMERA_FRONT.send(dc);
			} else {
				DataChannelAction.SETTED_CAMERA_REAR.send(dc);
			}
		} else {
			ChangeCameraSourceDialog.show(getSupportFragmentManager(), targetCameraSource);
		}
	}

	/**
	 * Plays the system shutter sound when a frame is saved.
	 */
	private static void playShutterSound() {
		new MediaActionSound().play(MediaActionSound.SHUTTER_CLICK);
	}

	/**
	 * The payload is a decimal offset for seekToRelative: "-10" seeks by -10. A non-numeric
	 * payload is logged and ignored, and nothing happens unless the player is the sending
	 * producer.
	 */
	private void seekPlayer(String jsonData) {
		if (TextUtils.isEmpty(jsonData)) {
			return;
		}
		int seek;
		try {
			seek = Integer.parseInt(jsonData);
		} catch (NumberFormatException e) {
			logger.e(e);
			return;
		}
		if (!call.video().isSending()) {
			return;
		}
		if (!VideoProducerExtensionsKt.isMyVideoProducerPlayerView(getVideoProducer())) {
			return;
		}
		callViewModel.getVideoPlayerWrapper().seekToRelative(seek);
		callViewModel.getVideoPlayerWrapper().showBar();
	}

	private void resumePlayer() {
		if (!call.video().isSending()) {
			return;
		}
		if (!VideoProducerExtensionsKt.isMyVideoProducerPlayerView(getVideoProducer())) {
			return;
		}
		callViewModel.getVideoPlayerWrapper().resume();
	}

	private void pausePlayer() {
		if (!call.video().isSending()) {
			return;
		}
		if (!VideoProducerExtensionsKt.isMyVideoProducerPlayerView(getVideoProducer())) {
			return;
		}
		callViewModel.getVideoPlayerWrapper().pause();
	}

	/**
	 * Only a sending camera view can take a snapshot. The file comes back through
	 * onCameraSnapshot.
	 */
	private void snapshot() {
		VideoModule videoModule = call.video();
		if (!videoModule.isSending()) {
			return;
		}
		VideoProducer videoProducer = videoModule.producer();
		if (videoProducer instanceof MyVideoProducerCameraView) {
			((MyVideoProducerCameraView) videoProducer).requestSnapshot();
		}
	}

	/**
	 * The camera restarts only on an active call where video is not sending and the view model
	 * still allows a restart; that flag is set when the user accepts a camera start and cleared on
	 * stop. The UI is refreshed either way.
	 */
	private void restartVideo() {
		VideoModule videoModule = call.video();
		if (call.status() == Call.Status.ACTIVE && !videoModule.isSending() && callViewModel.getShouldRestartCamera()) {
			Universal.logger().d("Restarting video");
			videoModule.start();
		}
		updateAll();
	}

	/**
	 * While a camera producer is sending, the producer is released and the wrapper hidden, and the
	 * method runs again 500 ms later, when the else branch is taken.
	 */
	private void startPhotoFromCamera() {
		VideoModule video = call.video();
		VideoProducer videoProducer = video.producer();
		if (video.isSending() && videoProducer instanceof MyVideoProducerCameraView) {
			myVideoProducerWrapper.setVisibility(View.GONE);
			video.releaseProducer();
			// Retry once the camera producer has been released
			videoProducerCameraView.postDelayed(this::startPhotoFromCamera, 500);
		} else {
			// The remote is told a photo is being taken and the viewfinder flag lets onBackPressed
			// cancel it. The result goes through the view model, so it reaches whichever activity
			// instance is observing.
			DataChannelAction.SELECTING_PHOTO.send(dc);
			parameters.isShareViewFinderDisplayed = true;
			MediaCaptureFragment fragment = StartMediaCapture.INSTANCE
					.forCameraPhoto();
			MediaCaptureFragment.Companion.setResultListener(result -> sendCameraPhotoEvent(result));
			addFragment(fragment);
		}
	}

	/**
	 * Posts the capture result to the view model LiveData, where the camera observer in onCreate
	 * picks it up.
	 */
	private Unit sendCameraPhotoEvent(com.lanmezo.pratik.Result result) {
		callViewModel.mediaCaptureEventFromCamera(result);
		return Unit.INSTANCE;
	}

	/**
	 * A success is shared as a photo and an error is logged and cancelled. In both cases the
	 * capture fragment is popped and the LiveData is reset to null, so the same result is not
	 * handled twice.
	 */
	private void executeMediaCaptureEventFromCamera(com.lanmezo.pratik.Result<Media, MediaCaptureError> cResult) {
		if(cResult != null) {
			if (cResult instanceof com.lanmezo.pratik.Result.Success) {
				final Media media = ((com.lanmezo.pratik.Result.Success<Media, ?>) cResult).getSuccess();
				CallActivity.this.onRequestPhotoSuccess(media.getUri());
			} else {
				MediaCaptureError mediaCaptureError = ((com.lanmezo.pratik.Result.Error<?,MediaCaptureError>) cResult).getError();
				Logger.INSTANCE.e(mediaCaptureError.toString(),null);
				CallActivity.this.onRequestPhotoError();
			}
			getSupportFragmentManager().popBackStack();
			callViewModel.mediaCaptureEventFromCamera(null);
		}
	}


	/**
	 * Tells the remote a picture is being picked and sets the flag that onBackPressed uses to
	 * cancel it.
	 */
	private void startPhotoFromGallery() {
		MediaCaptureFragment fragment = StartMediaCapture.INSTANCE
				.forGalleryPhoto();
		MediaCaptureFragment.Companion.setResultListener(result -> sendGalleryPhotoEvent(result));
		DataChannelAction.SELECTING_PICTURE.send(dc);
		parameters.isSharePictureGalleryDisplayed = true;
		addFragment(fragment);
	}

	private Unit sendGalleryPhotoEvent(com.lanmezo.pratik.Result result) {
		callViewModel.mediaCaptureEventFromGallery(result);
		return Unit.INSTANCE;
	}

	/**
	 * A picked picture is acknowledged with SELECTED_PICTURE and shared. An error is sent as
	 * CANCELLED_PICTURE. The fragment is popped and the LiveData reset either way.
	 */
	private void executeMediaCaptureEventFromGallery(com.lanmezo.pratik.Result<Media, MediaCaptureError> gResult) {
		if(gResult != null) {
			if (gResult instanceof com.lanmezo.pratik.Result.Success) {
				final Media media = ((com.lanmezo.pratik.Result.Success<Media, ?>) gResult).getSuccess();
				DataChannelAction.SELECTED_PICTURE.send(dc);
				parameters.isSharePictureGalleryDisplayed = false;
				CallActivity.this.onActivityResultPicture(media.getUri());
			} else {
				MediaCaptureError mediaCaptureError = ((com.lanmezo.pratik.Result.Error<?,MediaCaptureError>) gResult).getError();
				Logger.INSTANCE.e(mediaCaptureError.toString(),null);
				DataChannelAction.CANCELLED_PICTURE.send(dc);
			}
			getSupportFragmentManager().popBackStack();
			callViewModel.mediaCaptureEventFromGallery(null);
		}
	}
	/**
	 * Same flow as the gallery photo, with the video action and flag.
	 */
	private void startVideoFromGallery() {
		MediaCaptureFragment fragment = StartMediaCapture.INSTANCE
				.forGalleryVideo();
		MediaCaptureFragment.Companion.setResultListener(result -> sendGalleryVideoEvent(result));
		DataChannelAction.SELECTING_VIDEO.send(dc);
		parameters.isShareVideoGalleryDisplayed = true;
		addFragment(fragment);
	}

	private Unit sendGalleryVideoEvent(com.lanmezo.pratik.Result result) {
		callViewModel.mediaCaptureEventVideoFromGallery(result);
		return Unit.INSTANCE;
	}

	/**
	 * A picked video goes to the player through onRequestVideoSuccess. An error is sent as
	 * CANCELLED_VIDEO. The fragment is popped and the LiveData reset either way.
	 */
	private void executeMediaCaptureVideoFromGalleryObserver(com.lanmezo.pratik.Result<Media, MediaCaptureError> vResult) {
		if(vResult != null) {
			if (vResult instanceof com.lanmezo.pratik.Result.Success) {
				final Media media = ((com.lanmezo.pratik.Result.Success<Media, ?>) vResult).getSuccess();
				parameters.isSharePictureGalleryDisplayed = false;
				CallActivity.this.onRequestVideoSuccess(media.getUri());
			} else {
				MediaCaptureError mediaCaptureError = ((com.lanmezo.pratik.Result.Error<?,MediaCaptureError>) vResult).getError();
				DataChannelAction.CANCELLED_VIDEO.send(dc);
				Logger.INSTANCE.e(mediaCaptureError.toString(),null);
			}
			getSupportFragmentManager().popBackStack();
			callViewModel.mediaCaptureEventVideoFromGallery(null);
		}
	}

	/**
	 * Hosts only. It needs a SavePicture use case and a case report id, and then captures the
	 * first source that applies: local image, received image, local web share, received
	 * screenshare, local video, remote video.
	 */
	private void saveMedia() {
		if (session.config.role() != Session.Role.HOST) {
			return;
		}
		Usecase.SavePicture savePicture = session.usecase.savePicture();
		if (savePicture == null) {
			logger.w("Unable to saveMedia(): [SavePicture] is null");
			return;
		}
		String caseReportId = session.caseReportId();
		if (TextUtils.isEmpty(caseReportId)) {
			logger.w("Unable to saveMedia(): [caseReportId] is null");
			return;
		}
		Metadata.Origin origin = Metadata.Origin.UNKNOWN;
		ScreenshareModule screenshare = call.screenshare();
		ScreenshareProducer screenshareProducer = screenshare.producer();
		VideoModule video = call.video();
		VideoProducer videoProducer = video.producer();
		VideoModule.CameraSource videoSource = (videoProducer instanceof MyVideoProducerCameraView) ? ((MyVideoProducerCameraView)videoProducer).getSource() : null;
		boolean imageFromLocal = false; // so that its impact is only at Metadata creation
		// backCamera means the player or a rear camera. When video flows both ways it makes the
		// local frame win: sending the front camera while receiving gives remoteVideo, sending the
		// rear camera while receiving gives localVideo.
		boolean backCamera = VideoProducerExtensionsKt.isMyVideoProducerPlayerView(videoProducer) || ((videoProducer instanceof MyVideoProducerCameraView) && ((videoSource != null) && videoSource.isBack()));
		boolean remoteVideo = video.isReceiving() && (!video.isSending() || !backCamera);
		boolean localVideo = video.isSending() && (!video.isReceiving() || backCamera);
		Bitmap bitmap = null;
		if (ProgressivexImageView.isSending()) {
			imageFromLocal = true;
			bitmap = progressivexImageView.snapshot();
			ScreenshareProducerMode screenshareProducerMode = parameters.screenshareProducerMode;
			// A null mode is treated as INVALID, so it is saved as PICTURE.
			switch (screenshareProducerMode == null ? ScreenshareProducerMode.INVALID : screenshareProducerMode) {
				case IMAGE_CAMERA:
				case IMAGE_SNAPSHOT:
					origin = Metadata.Origin.PHOTO;
					break;
				default:
					origin = Metadata.Origin.PICTURE;
					break;
			}
		} else if (ProgressivexImageView.isReceiving()) {
			bitmap = progressivexImageView.snapshot();
			// For a received image, the origin is PICTURE when the remote is sharing a picture and
			// PHOTO in every other case.
			origin = remoteState.isSharingPicture() ? Metadata.Origin.PICTURE : remoteState.isSharingPhoto() ? Metadata.Origin.PHOTO : Metadata.Origin.PHOTO;
		} else if (screenshare.isSending()) {
			imageFromLocal = true;
			// Only the web view producer can be captured. Any other local screenshare producer
			// stops the save.
			if (!(screenshareProducer instanceof MyScreenshareProducerWebView)) {
				logger.w("Unsupported Screenshare producer for saveMedia: " + screenshareProducer);
				return;
			}
			bitmap = ((MyScreenshareProducerWebView) screenshareProducer).snapshot();
			origin = Metadata.Origin.URL;
		} else if (screenshare.isReceiving()) {
			bitmap = myScreenshareConsumerView.snapshot();
			origin = remoteState.isSharingUrl() ? Metadata.Origin.URL : remoteState.isSharingPicture() ? Metadata.Origin.PICTURE : remoteState.isSharingPhoto() ? Metadata.Origin.PHOTO : Metadata.Origin.PHOTO;
		} else if (localVideo) {
			imageFromLocal = true;
			if (VideoProducerExtensionsKt.isMyVideoProducerPlayerView(videoProducer)) {
				bitmap = callViewModel.getVideoPlayerWrapper().snapshot();
				origin = Metadata.Origin.VIDEO;
			} else if (videoProducer instanceof MyVideoProducerCameraView) {
				bitmap = ((MyVideoProducerCameraView) videoProducer).snapshot();
				origin = Metadata.Origin.CAMERA;
			} else {
				logger.w("Unsupported Video producer for saveMedia: " + videoProducer);
				return;
			}
		} else if (remoteVideo) {
			bitmap = videoConsumerView.snapshot();
			origin = remoteState.isPlayerEnabled() ? Metadata.Origin.VIDEO : Metadata.Origin.CAMERA;
		}
		// A missing, recycled or zero-size bitmap cannot be saved or scaled, so the method stops
		// without a sound or toast.
		if (bitmap == null) {
			return;
		}
		if (bitmap.isRecycled()) {
			return;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		if (width == 0 || height == 0) {
			return;
		}
		// Local images use this device's last location and received ones the remote GPS location.
		// With no location the coordinates are saved as 0,0.
		Location lastLocation = imageFromLocal ? session.parameters.lastLocation : session.remoteState.gpsRequest().location();
		double latitude  = lastLocation != null ? lastLocation.getLatitude()  : 0;
		double longitude = lastLocation != null ? lastLocation.getLongitude() : 0;
		Metadata metadata = Metadata.create(call, session, caseReportId, origin, session.usecase, savePicture, latitude, longitude);
		playShutterSound();
		toastPicture(bitmap);
		// The task recycles the bitmap once saving is done, so it must come after toastPicture has
		// made its scaled copy.
		new SaveMediaAndRecycleTask(getApplicationContext(), bitmap, metadata).execute();
	}

	/**
	 * Only a sending camera view counts as video on, so a player or USB producer will not be
	 * restarted by handleVideoStateAfterShare.
	 */
	private void saveVideoState(){
		VideoModule video = call.video();
		VideoProducer videoProducer = video.producer();
		if (video.isSending() && videoProducer instanceof MyVideoProducerCameraView) {
			isVideoStateOn = true;
		} else {
			isVideoStateOn = false;
		}
	}
	private void handleVideoStateAfterShare(){
		if (isVideoStateOn) {
			restartVideo();
		}
	}

	/**
	 * Only a proposition still in the CREATED state is shown, so a stale pending one is ignored.
	 */
	private void handleProposition(@Nullable Proposition proposition) {
		if (proposition == null) {
			return;
		}
		if (!proposition.is(Proposition.State.CREATED)) {
			return;
		}
		PropositionDialogFragment.show(getSupportFragmentManager(), proposition);
	}

	/**
	 * The collimator is shown or hidden only over a sending camera view.
	 */
	private void showCollimator(boolean show){
        VideoModule video = call.video();
        VideoProducer videoProducer = video.producer();
        if (!video.isSending() || !(videoProducer instanceof MyVideoProducerCameraView)) {
            return;
        }
        myVideoProducerWrapper.showCollimator(show);
    }

	/**
	 * The payload must be exactly four hexadecimal characters: "0100" parses to 256, which
	 * intPercentToFloatPercent converts before zooming. Any other length is ignored.
	 */
	private void zoomCamera(@Nullable String percent) {
		if (percent == null) {
			return;
		}
		if (percent.length() != 4) {
			return;
		}
		zoomCamera(ViewUtils.intPercentToFloatPercent(Integer.valueOf(percent, 16)));
	}

	/**
	 * Zoom is applied only to a sending, unpaused camera view that supports zoom.
	 */
	private void zoomCamera(float percent) {
		if (!call.video().isSending()) {
			return;
		}
		VideoProducer producer = getVideoProducer();
		if (!(producer instanceof MyVideoProducerCameraView)) {
			return;
		}
		MyVideoProducerCameraView cameraView = (MyVideoProducerCameraView) producer;
		if (cameraView.isPaused() || !cameraView.isZoomAvailable()) {
			return;
		}
		cameraView.setZoom(percent);
	}

	/**
	 * The zoom was applied on the remote camera. This only refreshes the zoom shown on incoming
	 * video.
	 */
	private void zoomedCamera() {
		if (!call.video().isReceiving()) {
			return;
		}
		videoConsumerView.updateCameraZoom();
	}
	/**
	 * Any state other than an unpaused sending camera view is answered with OCR_ERROR. The
	 * payload's "agent" string is parsed as an int for requestOcr, and a JSON error also sends
	 * OCR_ERROR.
	 */
	private void ocr(String jsonData) {
		VideoModule video = call.video();
		VideoProducer videoProducer = video.producer();
		if (!video.isSending() || !(videoProducer instanceof MyVideoProducerCameraView)) {
			DataChannelAction.OCR_ERROR.send(dc);
			return;
		}
		MyVideoProducerCameraView cameraView = (MyVideoProducerCameraView) videoProducer;
		if (cameraView.isPaused()) {
			DataChannelAction.OCR_ERROR.send(dc);
			return;
		}
		try {
			JSONObject ocrInput = new JSONObject(jsonData);
			String agent = ocrInput.getString("agent");
			cameraView.requestOcr(Integer.parseInt(agent));
		} catch (JSONException e) {
			DataChannelAction.OCR_ERROR.send(dc);
		}
	}

	/**
	 * Ignored while a screenshare is coming in. SCREENCAST_ENTER is sent first. With overlay
	 * permission, screen capture consent is requested. Without it, OverlayPermissionDialog leads
	 * to the settings, whose result calls this method again.
	 */
	@SuppressLint("InlinedApi")
	private void startScreencast() {
		if (call.screenshare().isReceiving()) {
			return;
		}
		DataChannelAction.SCREENCAST_ENTER.send(dc);
		if (UiUtils.canDrawOverlays(this)) {
			MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
			startActivityForResult(mediaProjectionManager.createScreenCaptureIntent(), RequestCodes.MEDIA_PROJECTION);
		} else {
			OverlayPermissionDialog.show(getSupportFragmentManager());
		}
	}

	/**
	 * The mode is set to SCREEN before the share is requested and the overlay loaded, because
	 * updateLabels and shouldKeepButtonBarDisplayed test it.
	 */
	private void startScreencast(int resultCode, Intent data) {
		if (call.screenshare().isReceiving()) {
			return;
		}
		parameters.screenshareProducerMode = ScreenshareProducerMode.SCREEN;
		Utils.requestScreenshareWithOrWithoutVideo(session, call);
		ScreenCastOverlay.load(this, resultCode, data, call.screenshare());
		CaseReportComponentKt.getCaseReportComponent().getCaseReportRepository().onScreencastStarted(session);
		updateAll();
	}

	/**
	 * Returns null unless the current producer is a camera view.
	 */
	private MyVideoProducerCameraView getVideoProducerCameraView() {
		VideoProducer videoProducer = call.video().producer();
		if (!(videoProducer instanceof MyVideoProducerCameraView)) {
			return null;
		}
		return (MyVideoProducerCameraView) videoProducer;
	}

	/**
	 * Live QR needs the camera view, so it is started or stopped only when that view is the
	 * producer.
	 */
	private void startLiveQr(){
		MyVideoProducerCameraView videoProducerCameraView = getVideoProducerCameraView();
		if (videoProducerCameraView ==  null){
			return;
		}
		videoProducerCameraView.startLiveQr();
	}

	private void stopLiveQr(){
		MyVideoProducerCameraView videoProducerCameraView = getVideoProducerCameraView();
		if (videoProducerCameraView ==  null){
			return;
		}
		videoProducerCameraView.stopLiveQr();
	}

	/**
	 * Passes GRANT_GPS so the permission result returns to onRequestPermissionsResult.
	 */
	private void startLocationService() {
		callViewModel.startLocationService(this,RequestCodes.GRANT_GPS);
	}

	/**
	 * An empty URL, an incoming screenshare or a non-web scheme leaves everything unchanged. The
	 * page is loaded and the mode and URL recorded, but STARTED_SHARE is sent and the UI refreshed
	 * only when requestScreenshareWithOrWithoutVideo returns true.
	 */
	private void startShareWeb(@Nullable String data) {
		if (TextUtils.isEmpty(data)) {
			return;
		}
		if (call.screenshare().isReceiving()) {
			return;
		}
		if (!isWebUrl(data)) {
			logger.w("Unsupported URL scheme for web share");
			return;
		}
		screenshareProducerWebView.loadUrl(data);
		parameters.screenshareProducerMode = ScreenshareProducerMode.WEB;
		parameters.screenshareWebUrl = data;

		if(Utils.requestScreenshareWithOrWithoutVideo(session, call)) {
			DataChannelAction.STARTED_SHARE.send(dc);
			updateAll();
		}
	}
	private static boolean isWebUrl(@NonNull String url) {
		String scheme = Uri.parse(url).getScheme();
		return scheme == null || "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}

	/**
	 * Tells the remote media is being chosen, marks the prompt as displayed and logs the start.
	 * The user's choice arrives in onShareMediaResult.
	 */
	private void showShareMediaDialog() {
		DataChannelAction.SELECTING_MEDIA.send(dc);
		if (session != null){
			session.parameters.isSharePromptDisplayed = true;
		}
		CaseReportComponentKt.getCaseReportComponent().getCaseReportRepository().onShareStarted(session);

		ShareMediaDialog.INSTANCE.show(CallActivity.this, result -> onShareMediaResult(result));
	}

	/**
	 * Clears the prompt flag and routes the choice to the matching picker or to the cancel
	 * handler.
	 */
	private Unit onShareMediaResult(ShareMediaDialog.Result it) {
		if(session != null) {
			session.parameters.isSharePromptDisplayed = false;
		}
		if (it instanceof ShareMediaDialog.Result.PhotoFromCamera) {
			onRequestPhotoFromCamera();
		} else if (it instanceof ShareMediaDialog.Result.PhotoFromGallery) {
			onRequestPhotoFromGallery();
		} else if (it instanceof ShareMediaDialog.Result.VideoFromGallery) {
			onRequestVideoFromGallery();
		} else if (it instanceof ShareMediaDialog.Result.Cancelled) {
			onShareDialogCancelled();
		}
		return null;
	}

	/**
	 * Tells the remote the media choice was cancelled.
	 */
	public void onShareDialogCancelled() {
		DataChannelAction.CANCELLED_MEDIA.send(dc);
	}

	/**
	 * Starting asks for consent through AcceptDenyDialog and, once accepted, allows restarts.
	 * Stopping first resets zoom on a camera or UVC producer, then stops video and forbids
	 * restarts. A request that matches the current state is just acknowledged.
	 */
	private void startStopCamera(final boolean start) {
		final VideoModule video = call.video();
		boolean sending = video.isSending();
		if (start) {
			if (!sending) {
				AcceptDenyDialog.show(getSupportFragmentManager(), 1, new AcceptDenyDialog.OnAcceptDenyCallback() {
					@Override
					public void onAccept() {
						video.start();
						CaseReportComponentKt.getCaseReportComponent().getCaseReportRepository().onCameraStarted(session);
						callViewModel.setShouldRestartCamera(true);

					}

					@Override
					public void onDeny() {
					}
				});
			} else {
				DataChannelAction.STARTED_CAMERA.send(dc);
			}
		} else {
			if (sending) {
				final VideoProducer producer = video.producer();
				if (producer instanceof MyVideoProducerCameraView) {
					((MyVideoProducerCameraView) producer).resetZoom();
				} else if (producer instanceof UvcProducer) {
					((UvcProducer) producer).resetZoom();
				}
				video.stop();
				CaseReportComponentKt.getCaseReportComponent().getCaseReportRepository().onCameraStopped(session);
				callViewModel.setShouldRestartCamera(false);
			} else {
				DataChannelAction.STOPPED_CAMERA.send(dc);
			}
		}
	}

	/**
	 * Works on any MyVideoProducer while video is sending. A request that matches the current
	 * paused state is acknowledged with STARTED_HOLD or STOPPED_HOLD instead of being applied
	 * again.
	 */
	private void startStopHold(final boolean pause) {
		VideoModule video = call.video();
		if (!video.isSending()) {
			return;
		}
		VideoProducer producer = video.producer();
		MyVideoProducer cameraView = (producer instanceof MyVideoProducer) ? (MyVideoProducer)producer : null;
		if (cameraView == null) {
			return;
		}
		boolean paused = cameraView.isPaused();
		if (pause) {
			if (!paused) {
				cameraView.pause();
				CaseReportComponentKt.getCaseReportComponent().getCaseReportRepository().onCameraPaused(session);
			} else {
				DataChannelAction.STARTED_HOLD.send(dc);
			}
		} else {
			if (paused) {
				cameraView.resume();
				CaseReportComponentKt.getCaseReportComponent().getCaseReportRepository().onCameraResumed(session);
			} else {
				DataChannelAction.STOPPED_HOLD.send(dc);
			}
		}
	}


	/**
	 * Only a sending camera view can use the torch. The new state is acknowledged to the remote
	 * and logged to the case report.
	 */
	private void startStopLight(boolean enable) {
		VideoModule video = call.video();
		if (!video.isSending()) {
			return;
		}
		VideoProducer videoProducer = video.producer();
		if (!(videoProducer instanceof MyVideoProducerCameraView)) {
			return;
		}
		((MyVideoProducerCameraView)videoProducer).setFlashEnabled(enable);
		(enable ? DataChannelAction.STARTED_LIGHT : DataChannelAction.STOPPED_LIGHT).send(dc);
		CaseReportComponentKt.getCaseReportComponent().getCaseReportRepository().onTorch(session, enable);
	}

	/**
	 * A running image is stopped and the camera restarted if it was on when the share began. With
	 * nothing running, the remote gets STOPPED_PICTURE instead.
	 */
	private void stopPicture() {
		if (ProgressivexImageView.isRunning()) {
			progressivexImageView.stop();
			parameters.screenshareContentUri = null;
			handleVideoStateAfterShare();
		} else {
			DataChannelAction.STOPPED_PICTURE.send(dc);
		}
	}

	/**
	 * Does nothing unless the player is the sending producer. Unloading its URI makes
	 * updateVideoProducer pick a camera producer again.
	 */
	private void stopPlayer() {
		if (!call.video().isSending()) {
			return;
		}
		if (!VideoProducerExtensionsKt.isMyVideoProducerPlayerView(getVideoProducer())) {
			return;
		}
		callViewModel.getVideoPlayerWrapper().reset();
		callViewModel.getVideoPlayerWrapper().unloadUri();
		updateAll();
	}

	/**
	 * The host asks the remote to stop its picture and snapshot, and its screencast when one is
	 * coming in, then stops a local image or global share.
	 */
	private void stopShare() {
		DataChannelAction.STOP_PICTURE.send();
		DataChannelAction.STOP_SNAPSHOT.send();
		if (call.screenshare().isReceiving() && remoteState.isSharingScreen()) {
			DataChannelAction.STOP_SCREENCAST.send();
		}
		if (ProgressivexImageView.isRunning()) {
			progressivexImageView.stop();
			parameters.screenshareContentUri = null;
			restartVideo();
		} else {
			stopGlobalShare();
		}
	}

	private Unit updateAllAfterGlobalShareStop() {
		updateAll();
		return Unit.INSTANCE;
	}

	/**
	 * A playing video is stopped through stopPlayer, and with no outgoing screenshare only the UI
	 * is refreshed. Otherwise the mode is cleared and its content unloaded. A null or INVALID mode
	 * returns without touching the share.
	 */
	private void stopGlobalShare() {
		VideoModule videoModule = call.video();
		if (videoModule.isSending() && VideoProducerExtensionsKt.isMyVideoProducerPlayerView(videoModule.producer())) {
			stopPlayer();
		} else if (!call.screenshare().isSending()) {
			updateAll();
		} else {
			ScreenshareProducerMode mode = parameters.screenshareProducerMode;
			if(mode == null || mode == ScreenshareProducerMode.INVALID)
				return;
			parameters.screenshareProducerMode = null;
			switch (mode) {
				case IMAGE_CAMERA:
				case IMAGE_SNAPSHOT:
				case IMAGE_GALLERY:
					parameters.screenshareContentUri = null;
					break;
				case SCREEN:
					ScreenCastOverlay.unload(this);

					break;
				case WEB:
					screenshareProducerWebView.unloadUrl();
					parameters.screenshareWebUrl = null;
					break;
				default:
					break;
			}
			ScreenShareServiceKt.resumePendingScreenShareOrStop(call,session,this::updateAllAfterGlobalShareStop);
		}
	}

	/**
	 * Stops only a web share that is really sending in WEB mode. Any other state is answered with
	 * STOPPED_SHARE.
	 */
	private void stopShareWeb() {
		ScreenshareModule screenshare = call.screenshare();
		ScreenshareProducer screenshareProducer = screenshare.producer();
		ScreenshareProducerMode mode = parameters.screenshareProducerMode;
		if (screenshare.isSending() && screenshareProducer instanceof MyScreenshareProducerWebView && mode == ScreenshareProducerMode.WEB) {
			MyScreenshareProducerWebView screenshareProducerWebView = (MyScreenshareProducerWebView) screenshareProducer;
			screenshareProducerWebView.unloadUrl();
			parameters.screenshareWebUrl = null;
			parameters.screenshareProducerMode = null;
			ScreenShareServiceKt.resumePendingScreenShareOrStop(call,session,this::updateAllAfterShareWebStop);
		} else {
			DataChannelAction.STOPPED_SHARE.send(dc);
		}
	}

	private Unit updateAllAfterLocalButtonClick() {
		updateAll();
		return Unit.INSTANCE;
	}

	private Unit updateAllAfterShareWebStop() {
		updateAll();
		return Unit.INSTANCE;
	}

	/**
	 * Switches to the other side. A null source counts as front, so the target becomes BACK.
	 */
	private void switchCameraSource() {
		VideoProducer videoProducer = call.video().producer();
		if (!(videoProducer instanceof MyVideoProducerCameraView)) {
			return;
		}
		MyVideoProducerCameraView cameraView = (MyVideoProducerCameraView) videoProducer;
		VideoModule.CameraSource source = cameraView.getSource();
		VideoModule.CameraSource target = source == null || source.isFront() ? VideoModule.CameraSource.BACK : VideoModule.CameraSource.FRONT;
		switchCameraSource(target);
	}

	/**
	 * The source changes only when the side differs, but the switch is logged to the case report
	 * either way.
	 */
	private void switchCameraSource(@Nullable VideoModule.CameraSource target) {
		if (target == null) {
			return;
		}
		VideoProducer videoProducer = call.video().producer();
		if (!(videoProducer instanceof MyVideoProducerCameraView)) {
			return;
		}
		MyVideoProducerCameraView cameraView = (MyVideoProducerCameraView) videoProducer;
		VideoModule.CameraSource source = cameraView.getSource();
		if (source == null || source.isFront() != target.isFront()) {
			cameraView.setSource(target);
			updateAll();
		}
		CaseReportComponentKt.getCaseReportComponent().getCaseReportRepository().onCameraSwitch(session, target.isFront());
	}

	/**
	 * Stops translation on the call, reports the new state to the remote with a
	 * LiveTranslationResponse and logs it.
	 */
	private void stopLiveTranslation(){
		call.stopTranslation();
		DataChannelAction.RTCC_RESPONSE_TRANSLATION.send(LiveTranslationResponse.Companion.toJson(new LiveTranslationResponse(true,false,null)));
		CaseReportComponentKt.getCaseReportComponent().getCaseReportRepository().onLiveTranslationStopped(session);
	}
	/**
	 * Starts translation on the call, reports the new state to the remote with a
	 * LiveTranslationResponse and logs it.
	 */
	private void startLiveTranslation(){
		call.startTranslation();
		DataChannelAction.RTCC_RESPONSE_TRANSLATION.send(LiveTranslationResponse.Companion.toJson(new LiveTranslationResponse(true,true,null)));
		CaseReportComponentKt.getCaseReportComponent().getCaseReportRepository().onLiveTranslationStart(session);
	}

	/**
	 * Scales the longer side to the thumbnail size and keeps the aspect ratio. With a size of 120,
	 * a 1920x1080 image becomes 120x68 (120 × 0.5625 = 67.5, rounded up), and 1080x1920 becomes
	 * 68x120.
	 */
	private void toastPicture(@NonNull Bitmap bitmap) {
		Bitmap scaledBitmap;
		int targetSize = getResources().getDimensionPixelSize(R.dimen.universal_toast_thumbnail_size);
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		if (height == 0 || width == 0) {
			return;
		}
		float ratio = (float)height / width;
		int targetWidth, targetHeight;
		if (width == height) {
			targetWidth = targetSize;
			targetHeight = targetSize;
		} else if (width > height) {
			targetWidth = targetSize;
			targetHeight = Math.round(targetWidth*ratio);
		} else {
			targetHeight = targetSize;
			targetWidth = Math.round(targetHeight/ratio);
		}
		scaledBitmap = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, false);
		View view = getLayoutInflater().inflate(R.layout.universal_toast_picture_saved, findViewById(R.id.container));
		((ImageView) view.findViewById(R.id.image)).setImageBitmap(scaledBitmap);
		Toast toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(view);
		toast.show();
	}

	/**
	 * Does nothing while DESCENDING. Views are ordered first and producers and consumers bound
	 * next, so the button bars and labels are refreshed from the updated state.
	 */
	private void updateAll() {
		if (lifecycle == Lifecycle.DESCENDING) {
			return;
		}
		ViewOrder.reorderIfNeeded(session, call, rootView, videoConsumerView, videoConsumerThumbnailContainer, myVideoProducerWrapper, advancedAnnotationsContainer);
		updateProgressivex();
		updateVideoProducer();
		updateVideoConsumers();
		updateScreenshareConsumer();
		updateScreenshareProducer();
		updateCallButtonBar();
		updateLabels();
	}

	/**
	 * Lets each floating video container react to the system UI showing or hiding.
	 */
	private void updateFloatingContainers() {
		videoConsumerView.onVisibilityChange();
		videoConsumerThumbnailContainer.onVisibilityChange();
		myVideoProducerWrapper.onVisibilityChange();
	}

	/**
	 * The screencasting label shows only on an active call with no video either way, no incoming
	 * screenshare and this device's own overlay cast in SCREEN mode. The no-media label shows only
	 * when nothing at all is flowing, image included.
	 */
	private void updateLabels() {
		boolean callActive = call.status() == Call.Status.ACTIVE;
		VideoModule videoModule = call.video();
		ScreenshareModule screenshareModule = call.screenshare();
		boolean showScreencasting = callActive && !videoModule.isSending()
				&& !videoModule.isReceiving()
				&& !screenshareModule.isReceiving()
				&& screenshareModule.isSending()
				&& screenshareModule.producer() instanceof ScreenCastOverlay
				&& session.parameters.screenshareProducerMode == ScreenshareProducerMode.SCREEN;
		boolean showNoMedia = callActive
				&& !videoModule.isSending()
				&& !videoModule.isReceiving()
				&& !screenshareModule.isReceiving()
				&& !screenshareModule.isSending()
				&& !ProgressivexImageView.isRunning();
		applyVisibilityWithDelayedFadeIn(callStatusScreencasting, showScreencasting ? View.VISIBLE : View.GONE);
		applyVisibilityWithDelayedFadeIn(callStatusNoMedia, showNoMedia ? View.VISIBLE : View.GONE);
	}

	/**
	 * Public so the CallStep delegate can call it. For hosts it also keeps the orientation locked
	 * while the remote camera is paused.
	 */
	public void updateCallButtonBar() {
		callButtonBar.update(call);
		callButtonBarRemote.update(call);
		if (session.config.role() == Session.Role.HOST) {
			if (remoteState.isCameraPaused()) {
				lockOrientationScreen();
			} else {
				unlockOrientationScreen();
			}
		}
	}

	/**
	 * Hides the UI when it is showing. Otherwise it shows it along with the hide timer.
	 */
	private void toggleSystemUi() {
		if (systemUiHelper == null) {
			return;
		}
		if (systemUiHelper.isShowing()) {
			systemUiHelper.hide();
		} else {
			showAndHideSystemUi();
		}
	}

	@Override
	public void onVisibilityChange(boolean visible) {
		boolean localAlwaysVisible = false;
		boolean remoteAlwaysVisible = false;
		if (session.config.role() == Session.Role.HOST) {
			for (Usecase.Bar bar : session.usecase.bars()) {
				if (bar.role == Usecase.Bar.Role.LOCAL && bar.alwaysvisible) {
					localAlwaysVisible = true;
				}
				if (bar.role == Usecase.Bar.Role.REMOTE && bar.alwaysvisible) {
					remoteAlwaysVisible = true;
				}
			}
			if (remoteAlwaysVisible) {
				callButtonBarRemote.show();
			} else {
				if (visible) {
					callButtonBarRemote.show();
				} else {
					if (hasTouchScreen) {
						callButtonBarRemote.hide();
					}
				}
			}
		}
		if (!localAlwaysVisible && !session.usecase.guest().alwaysVisible) {
			if (visible) {
				showAndHideSystemUi();
				callButtonBar.show();
				callViewModel.getVideoPlayerWrapper().showBar();
			} else {
				if (hasTouchScreen) {
					callButtonBar.hide();
					callViewModel.getVideoPlayerWrapper().hideBar();
				}
			}
		} else {
			callButtonBar.show();
			callViewModel.getVideoPlayerWrapper().showBar();
		}
		updateFloatingContainers();
	}

	/**
	 * The image view is visible exactly while an image share is running.
	 */
	private void updateProgressivex() {
		boolean progressivex = ProgressivexImageView.isRunning();
		progressivexImageView.setVisibility(progressivex ? View.VISIBLE : View.GONE);
	}

	/**
	 * The consumer view is shown and bound to the call again whenever a screenshare is coming in.
	 */
	private void updateScreenshareConsumer() {
		boolean screenshare = call.screenshare().isReceiving();
		myScreenshareConsumerView.setVisibility(screenshare ? View.VISIBLE : View.GONE);
		if (screenshare) {
			call.screenshare().consumer(myScreenshareConsumerView);
		}
	}

	/**
	 * The web view is visible only while sending in web mode. In that mode annotations are
	 * cleared, and the web view is bound as producer while sending.
	 */
	private void updateScreenshareProducer() {
		ScreenshareModule screenshare = call.screenshare();
		boolean producerSending = screenshare.isSending();
		boolean urlMode = ScreenshareProducerMode.isWeb(parameters.screenshareProducerMode);
		screenshareProducerWebView.setVisibility(producerSending && urlMode ? View.VISIBLE : View.GONE);
		if (urlMode) {
			eraseVideoDrawings();
			if (producerSending) {
				screenshare.producer(screenshareProducerWebView);
			}
		}
	}

	/**
	 * In a conference with three participants, when the main consumer may not become a thumbnail,
	 * the main view shows participants[0] and two thumbnails remain. When it may, the main view is
	 * hidden and all three become thumbnails. Outside a conference the main view shows
	 * call.participant() whenever video is coming in.
	 */
	private void updateVideoConsumers() {
		ConferenceModule conference = call.conference();
		final boolean isConference = call.isConference();
		final boolean receiving = call.video().isReceiving();
		final Participant[] participants = conference.participants();
		int count = participants.length;
		final boolean useMyself = Utils.canMainVideoConsumerGoThumbnail(session, call);
		int thumbnailChildCount;
		if (useMyself) {
			thumbnailChildCount = count;
		} else {
			thumbnailChildCount = count - 1;
		}
		boolean showMain = receiving && (!isConference || (!useMyself && (count > 0)));
		videoConsumerView.setVisibility(showMain ? View.VISIBLE : View.GONE);
		if (showMain) {
			Participant participant;
			if (isConference) {
				if (participants.length > 0) {
					participant = participants[0];
					participant.videoConsumer(videoConsumerView);
				}
			} else {
				participant = call.participant();
				if (participant != null) {
					participant.videoConsumer(videoConsumerView);
				}
			}
			videoConsumerView.updatePosition();
		}
		if (isConference) {
			boolean showThumbnails = (thumbnailChildCount > 0) && call.video().isReceiving();
			videoConsumerThumbnailContainer.setVisibility(showThumbnails ? View.VISIBLE : View.GONE);
			videoConsumerThumbnailContainer.updateConsumers(participants, useMyself);
			videoConsumerThumbnailContainer.updatePosition();
		}
	}

	/**
	 * Picks at most one producer: the player when it has a URI, else a USB camera when one is
	 * attached, allowed and permitted, else the built-in camera. When video is not sending or a
	 * stop is pending, the producer is released and every producer view hidden.
	 */
	private void updateVideoProducer() {
		final boolean videoStopPending = parameters.videoStopPending;
		VideoModule videoModule = call.video();
		boolean wantsProducer = videoModule.isSending() && !videoStopPending;
		boolean wantsCameraProducer = false;
		boolean wantsPlayerProducer = false;
		Uri videoPlayerURI = callViewModel.getVideoPlayerWrapper().getUri();
		Device device = DeviceManager.instance(this).getDevice();
		boolean wantsUvc = false;
		if (videoPlayerURI != null) {
			wantsPlayerProducer = true;
		} else if (device != null && parameters.allowUsbCamera) {
			wantsUvc = device.hasPermission();
		} else {
			wantsCameraProducer = true;
		}
		if (!wantsProducer) {
			videoModule.releaseProducer();
		}
		videoProducerCameraView.setVisibility(wantsProducer && wantsCameraProducer  ?  View.VISIBLE : View.GONE);
		if (wantsCameraProducer && wantsProducer) {
			myVideoProducerWrapper.setActiveProducer(videoProducerCameraView);
			videoModule.producer(videoProducerCameraView);
			// When the view model does not allow a camera restart, video is stopped right after
			// the camera view is bound.
			if(!callViewModel.getShouldRestartCamera()) videoModule.stop();
		}
		uvcPreview.setVisibility(wantsUvc && wantsProducer ? View.VISIBLE : View.GONE);
		if (wantsUvc && wantsProducer) {
			// The UVC producer belongs to the CallStep, so it is bound only when the current step
			// is a CallStep.
			Step step = step();
			if(step instanceof CallStep){
				CallStep callStep = (CallStep) step;
				UvcProducer videoProducer = callStep.getUvcProducer();
				if (videoProducer != null) {
					uvcPreview.restore(videoProducer);
					videoProducer.setOnCameraCallback(this);
				}
				myVideoProducerWrapper.setActiveProducer(videoProducer);
				videoModule.producer(videoProducer);
				uvcPreview.trigger();
			}
		}
		callViewModel.getVideoPlayerWrapper().setVisibility(wantsPlayerProducer && wantsProducer ? View.VISIBLE : View.GONE);
		if (wantsPlayerProducer && wantsProducer) {
			myVideoProducerWrapper.setActiveProducer(callViewModel.getVideoPlayerWrapper().getVideoProducer());
			videoModule.producer(callViewModel.getVideoPlayerWrapper().getVideoProducer());
		}
		myVideoProducerWrapper.setVisibility(!wantsProducer ? View.GONE : View.VISIBLE);
		myVideoProducerWrapper.updatePosition();
	}

	/**
	 * Reads the current step through Universal.scenario().step(), without the null checks that
	 * shouldFinish applies.
	 */
	private static Step step() {
		return Universal.scenario().step();
	}

	@Nullable
	private VideoProducer getVideoProducer() {
		VideoModule video =  call.video();
		return video.producer();
	}

	/**
	 * Deletes all annotations.
	 */
	private void eraseVideoDrawings() {
		advancedAnnotationsWrapper.processDeleteAll();
	}

	/**
	 * Fixes the orientation that matches the current rotation, so ROTATION_90 becomes LANDSCAPE
	 * and ROTATION_180 becomes REVERSE_PORTRAIT. Only the first call after an unlock captures it.
	 */
	private void lockOrientationScreen() {
		if(isScreenOrientationLocked) {//Already locked
			return;
		}
		isScreenOrientationLocked = true;
		Display display = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		int orientation;
		switch(display.getRotation()) {
			case Surface.ROTATION_0: {
				orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				break;
			}
			case Surface.ROTATION_90: {
				orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				break;
			}
			case Surface.ROTATION_180: {
				orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
				break;
			}
			case Surface.ROTATION_270: {
				orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
				break;
			}
			default: {
				orientation =  ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
				break;
			}
		}
		setRequestedOrientation(orientation);
	}

	/**
	 * UNSPECIFIED hands the orientation choice back to the system.
	 */
	private void unlockOrientationScreen()	{
		if(isScreenOrientationLocked) {
			isScreenOrientationLocked = false;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
	}

	/**
	 * Shows the UI now and schedules a hide after the configured timeout, unless
	 * shouldKeepButtonBarDisplayed says the bars must stay.
	 */
	private void showAndHideSystemUi() {
		if (systemUiHelper == null) {
			return;
		}
		systemUiHelper.show();
		if (!shouldKeepButtonBarDisplayed(call, session)) {
			systemUiHelper.delayHide(getResources().getInteger(R.integer.universal_call_button_bar_timeout_millis));
		}
	}

	/**
	 * True only on an active call with a session where no video flows either way, no screenshare
	 * comes in, and either nothing is shared or this device's overlay screencast runs in SCREEN
	 * mode. An audio-only call keeps the bars up, while incoming video lets them hide.
	 */
	private static boolean shouldKeepButtonBarDisplayed(@Nullable Call call, @Nullable Session session) {
		if (call == null || call.status() != Call.Status.ACTIVE) {
			return false;
		}
		if (session == null) {
			return false;
		}
		final VideoModule video = call.video();
		final ScreenshareModule screenshare = call.screenshare();
		boolean videoSendingOrReceiving = video.isSending() || video.isReceiving();
		if (videoSendingOrReceiving) {
			return false;
		}
		if (screenshare.isReceiving()) {
			return false;
		}
		if (screenshare.isSending()) {
			if (screenshare.producer() instanceof ScreenCastOverlay
					&& session.parameters.screenshareProducerMode == ScreenshareProducerMode.SCREEN) {
				return true;
			}
			return false;
		}
		return true;
	}

	/**
	 * Applies the new role's use case: it stops an image share, sets both mute flags, rebuilds the
	 * local bar and starts or stops the camera. The front camera is chosen when asked for and
	 * isCameraAvailable(0) holds, otherwise BACK when isCameraAvailable(1) holds, and with neither
	 * the camera is not started.
	 */
	private Unit switchUserUi() {
		final Usecase.User userUsecase = session.usecase.user(session.config);
		if (ProgressivexImageView.isRunning()) {
			progressivexImageView.stop();
		}
		Participant myself = call.conference().myself();
		call.audio().muteRecorder(userUsecase.muted);
		myself.mute(userUsecase.muted);
		callButtonBar.build(session, false);
		VideoModule video = call.video();
		VideoModule.CameraSource source = null;
		if (userUsecase.camera) {
			if (userUsecase.videoCapture == Usecase.VideoCapture.FRONT && CameraUtilsKt.isCameraAvailable(0)) {
				source = VideoModule.CameraSource.FRONT;
			} else if (CameraUtilsKt.isCameraAvailable(1)) {
				source = VideoModule.CameraSource.BACK;
			}
			if (source != null) {
				video.start();
				final VideoModule.CameraSource finalSource = source;
				final VideoModule finalVideo = video;
				// The source is applied 500 ms later on the main looper, and applyCameraSource
				// acts only if a camera view is the producer by then.
				new Handler(Looper.getMainLooper()).postDelayed(() -> {
					applyCameraSource(finalVideo, finalSource);
				}, 500);
			}
		} else {
			video.stop();
		}
		updateAll();
		return Unit.INSTANCE;
	}

	/**
	 * Does nothing unless a camera view is the producer. Otherwise it sets the source and
	 * refreshes the UI.
	 */
	private void applyCameraSource(VideoModule video, VideoModule.CameraSource source) {
        VideoProducer videoProducer = video.producer();
        if (!(videoProducer instanceof MyVideoProducerCameraView)) {
            return;
        }
        MyVideoProducerCameraView cameraView = (MyVideoProducerCameraView) videoProducer;
        cameraView.setSource(source);
		updateAll();
    }

	/**
	 * The delegate the CallStep holds. Once the activity has been collected, the get calls return
	 * null and forwarded actions and refreshes are dropped.
	 */
	public static class CallActivityWeakReference extends WeakReference<CallActivity> implements CallStep.Delegate {

		public CallActivityWeakReference(CallActivity activity) {
			super(activity);
		}

		@Override
		public void onForwardInbandDataChannel(@NonNull DataChannelAction dataAction, @Nullable String jsonData) {
			CallActivity activity = this.get();
			if (activity != null) {
				activity.onForwardInbandDataChannel(dataAction, jsonData);
			}
		}

		@Override
		public void onRefreshCallButtons() {
			CallActivity activity = this.get();
			if (activity != null) {
				activity.updateCallButtonBar();
			}
		}
	}

	/**
	 * Recycles the bitmap after the base class has saved it, so no one may use the bitmap after
	 * execute.
	 */
	@SuppressWarnings("deprecation")
	public static class SaveMediaAndRecycleTask extends SaveMediaTask {

		private SaveMediaAndRecycleTask(@NonNull Context context, @NonNull Bitmap bitmap, @NonNull Metadata metadata) {
			super(context, bitmap, metadata);
		}

		@Override
		public void onPostExecute(com.lanmezo.universal.media.Media media) {
			super.onPostExecute(media);
			this.bitmap.recycle();
		}
	}

	/**
	 * After the base class saves the metadata list, the saved list is handed to the callback,
	 * which is called without a null check.
	 */
	public static class OverwriteMetadataTask extends SaveMetadataListTask {

		public interface Callback {
			void postSave(List<Metadata> savedMetadataList);
		}

		private final Callback callback;

		public OverwriteMetadataTask(@NonNull Context context, @NonNull List<Metadata> metadataList, Callback callback) {
			super(context, metadataList);
			this.callback = callback;
		}

		@Override
		public void onPostExecute(List<Metadata> savedMetadataList) {
			super.onPostExecute(savedMetadataList);
			this.callback.postSave(savedMetadataList);
		}
	}
}
