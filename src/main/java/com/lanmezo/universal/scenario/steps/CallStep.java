package com.lanmezo.universal.scenario.steps;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.advancedannotations.AdvancedAnnotationsAPI;
import com.lanmezo.capabilities.CapabilitiesRepository;
import com.lanmezo.common.DataChannelAction;
import com.lanmezo.common.IgnoreAndFilterInBandDataChannel;
import com.lanmezo.gpslocation.GpsRepository;
import com.lanmezo.gpslocation.rtcc.model.GeoLocationRequest;
import com.lanmezo.gpslocation.rtcc.model.GeolocationResponse;
import com.lanmezo.gpslocation.rtcc.model.GeolocationStatus;
import com.lanmezo.livetranslation.LiveTranslationAPI;
import com.lanmezo.pratik.logs.Logger;
import com.lanmezo.universal.R;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.agent.CreateRecordingCallback;
import com.lanmezo.universal.agent.Usecase;
import com.lanmezo.universal.ar.ArConfig;
import com.lanmezo.universal.ar.ArCoreState;
import com.lanmezo.universal.ar.ArIgnored;
import com.lanmezo.universal.ar.ArStart;
import com.lanmezo.universal.di.SDKInjector;
import com.lanmezo.universal.event.CallReportEvent;
import com.lanmezo.universal.internal.messaging.Message;
import com.lanmezo.universal.internal.messaging.Messaging;
import com.lanmezo.universal.internal.model.DataChannelParser;
import com.lanmezo.universal.internal.model.DeviceMonitoring;
import com.lanmezo.universal.internal.proposition.Proposition;
import com.lanmezo.universal.internal.report.di.CaseReportComponentKt;
import com.lanmezo.universal.internal.ui.CallActivity;
import com.lanmezo.universal.internal.ui.ScreenCastOverlay;
import com.lanmezo.universal.internal.ui.SurveyActivity;
import com.lanmezo.universal.internal.util.Properties;
import com.lanmezo.universal.internal.util.Snapshots;
import com.lanmezo.universal.internal.util.Utils;
import com.lanmezo.universal.internal.view.MyVideoProducerCameraView;
import com.lanmezo.universal.internal.view.UvcProducer;
import com.lanmezo.universal.internal.view.ViewUtils;
import com.lanmezo.universal.model.Moshi;
import com.lanmezo.universal.model.Session;
import com.lanmezo.universal.scenario.Scenario;
import com.lanmezo.universal.scenario.ScenarioService;
import com.lanmezo.universal.scenario.Step;
import com.lanmezo.universal.util.DateTimeUtilKt;
import com.lanmezo.universal.util.ScreenShareServiceKt;
import com.lanmezo.uvc.Device;
import com.lanmezo.uvc.DeviceListener;
import com.lanmezo.uvc.DeviceManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import net.midanex.sdk.Call;
import net.midanex.sdk.DataChannelModule;
import net.midanex.sdk.MeetingPoint;
import net.midanex.sdk.Participant;
import net.midanex.sdk.RecordingModule;
import net.midanex.sdk.Rtcc;
import net.midanex.sdk.User;
import net.midanex.sdk.VideoModule;
import net.midanex.sdk.VideoProducer;
import net.midanex.sdk.event.AnnotationTypeCommand;
import net.midanex.sdk.event.Event;
import net.midanex.sdk.event.LiveTranslationNewSentence;
import net.midanex.sdk.event.call.AudioEvent;
import net.midanex.sdk.event.call.AudioRouteEvent;
import net.midanex.sdk.event.call.ParticipantsEvent;
import net.midanex.sdk.event.call.StatusEvent;
import net.midanex.sdk.event.call.VideoProfileEvent;
import net.midanex.sdk.event.datachannel.DataChannelInBandEvent;
import net.midanex.sdk.event.datachannel.DataChannelOutOfBandEvent;
import net.midanex.sdk.event.presence.RegistrationEvent;
import net.midanex.sdk.util.OldLogger;
import net.midanex.sdk.util.Pools;

import org.jetbrains.annotations.NotNull;

/**
 * This step is responsible for executing the core part of every Universal call.
 * When the execute method is called, the CallStep should already be able to call.
 * <br>
 * The <b>CallStep</b> has a lot of responsibilities, e.g:
 *
 * <ul>
 * <li>It is responsible for making calls, controlling calls and hanging up calls</li>
 * <li>It is responsible for responding to RTCC events, especially call events</li>
 * <li>It starts the CallActivity once the call is active</li>
 * <li>It is also responsible to update the call foreground service notification</li>
 * </ul>
 *
 * @see Call
 * @see Event
 * @see MeetingPoint
 */
public abstract class CallStep extends Step implements Step.WithSession, DeviceListener {

    public static RecordingModule.Mode mode;
    public static CreateRecordingCallback.Success success;
    @Nullable private UvcProducer uvcProducer;
    @NonNull private final DataChannelModule dc;
    @NonNull protected final Rtcc rtcc;
    @NonNull private final Session session;
    @NonNull protected final Context context;
    private final LiveTranslationAPI liveTranslationAPI;
    @NonNull private final CallRecordingPlugin recordingPlugin;
    @NonNull private final DeviceMonitoring deviceMonitoring;

    @Inject
    AdvancedAnnotationsAPI advancedAnnotationsAPI;
    @Inject
    GpsRepository gpsRepository;
    @Inject
    CapabilitiesRepository capabilitiesRepository;

    /**
     * A list of Delegate which will be notified of certain events happening in the Call.
     * @see Delegate
     */
    private final List<Delegate> delegates;

    /**
     * The previous participants of the conference. It is used for internal computation.
     */
    @Nullable private Participant[] previousParticipants;

    @NonNull private final Pools.SynchronizedPool<DataChannelAction.Wrapper> poolOfInbandDataChannelWrapper;
    private String dataInBandRequestId = null;
    private Long dataInBandRequestTimeout = null;
    public CallStep(@NonNull Session session) {
        this.context = Universal.context();
        this.rtcc = Rtcc.instance();
        this.dc = rtcc.dataChannel();
        this.poolOfInbandDataChannelWrapper = new Pools.SynchronizedPool<>(20);
        this.delegates = Collections.synchronizedList(new ArrayList<Delegate>());
        this.session = session;
        this.recordingPlugin = CallRecordingPlugin.create(this);
        IgnoreAndFilterInBandDataChannel.INSTANCE.setValue(session.config.role() == Session.Role.ATTENDEE);
        this.deviceMonitoring = DeviceMonitoring.create(Universal.context(), rtcc.user());
        this.liveTranslationAPI = SDKInjector.getSdkInjector().getReferenceComponent().getLiveTranslationAPI();
    }

    private void clearDelegates() {
        synchronized (delegates) {
            delegates.clear();
        }
    }

    /**
     * Forward an inband data channel action to the registered delegates.
     *
     * @param action data channel action
     * @param message may be null
     */
    private void forwardInbandDataChannel(@NonNull DataChannelAction action, @Nullable String message) {
        // Activities that are finishing or being recreated are skipped so they get no UI work;
        // other delegates always receive the action.
        synchronized (delegates) {
            for (Delegate delegate : delegates) {
                if (delegate instanceof Activity) {
                    Activity activity = (Activity) delegate;
                    if (activity.isChangingConfigurations() || activity.isFinishing()) continue;
                }
                delegate.onForwardInbandDataChannel(action, message);
            }
        }
    }

    /**
     * Handle the incoming in-band datachannels
     *
     * @param call the current call
     * @param wrapper the datachannel wrapper
     * @param action the datachannel extracted from wrapper
     * @return true if handled
     */
    private boolean handleInbandDataChannel(@NonNull Call call, @NonNull DataChannelAction.Wrapper wrapper, @NonNull DataChannelAction action) {
        // When attendee filtering is on (set in the constructor for the ATTENDEE role), only the
        // listed actions reach the main switch; everything else returns false without being
        // forwarded to delegates.
        if (IgnoreAndFilterInBandDataChannel.INSTANCE.getValue()) { // we will process only specific commands
            switch (action) {
                case SWITCH_REQUEST:
                case SWITCH_CANCEL:
                case SWITCH_ACK:
                case CAPABILITIES_REQUEST:
                case CAPABILITIES_CANCEL:
                case MESSAGING:
                case VIDEO_ANNOTATION:
                case STOP_MUTE:
                case ANNOTATION_REQUEST:
                    break;
                default:
                    return false; // Ignore this datachannel
            }
        }

        switch (action) {
            case CAPABILITIES_REQUEST:
                if (rtcc.user() != null) {
                    capabilitiesRepository.register(rtcc.user().uidLocal(), wrapper.extra);
                }
                return true;
            case CAPABILITIES_CANCEL:
                capabilitiesRepository.cancel();
                return true;
            case MESSAGING:
                Message.Incoming msgIncoming = DataChannelParser.Messaging.fromJson(wrapper.extra);
                if (msgIncoming == null) return true;
                Messaging messaging = Messaging.from(rtcc, call);
                messaging.onMessageReceived(msgIncoming, session);
                if (!isActivityListening(CallActivity.class)) {
                    Toast.makeText(context, msgIncoming.content(), Toast.LENGTH_LONG).show();
                }
                return true;
            case VIDEO_ANNOTATION:
                AdvancedAnnotationsAPI.InbandMessageAnnotation message = new AdvancedAnnotationsAPI.InbandMessageAnnotation(wrapper.extra);
                advancedAnnotationsAPI.processAnnotation(message);
                return true;
            case ANNOTATION_REQUEST:
                AdvancedAnnotationsAPI.AnnotationRequest request = new AdvancedAnnotationsAPI.AnnotationRequest(wrapper.extra);
                advancedAnnotationsAPI.selectDrivenMode(request);
                return true;
            case START_HOLD:
            case STOP_HOLD:
            case SNAPSHOT:
            case ZOOM_CAMERA:
                VideoProducer producer = call.video().producer();
                if (producer instanceof UvcProducer) {
                    UvcProducer uvcProducer = (UvcProducer) producer;
                    switch (action) {
                        case START_HOLD:
                            uvcProducer.pause();
                            return true;
                        case STOP_HOLD:
                            uvcProducer.resume();
                            return true;
                        case SNAPSHOT:
                            uvcProducer.snapshot();
                            return true;
                        case ZOOM_CAMERA:
                            if (wrapper.extra != null && wrapper.extra.length() == 4) {
                                if (uvcProducer.isZoomAvailable() && !uvcProducer.isPaused()) {
                                    // ZOOM_CAMERA extra must be exactly four hex digits; it is
                                    // parsed base 16 before conversion, so "0032" yields 50. Any
                                    // other length is ignored but the action still counts as
                                    // handled.
                                    uvcProducer.setZoom(ViewUtils.intPercentToFloatPercent(Integer.valueOf(wrapper.extra, 16)));
                                }
                            }
                            return true;
                    }
                }
                // Hold, snapshot and zoom are handled only when the current producer is a
                // UvcProducer; otherwise they break out and are forwarded to delegates.
                break;
            case GET_IP_ADDRESS:
                User user = rtcc.user();
                DataChannelAction.IP_ADDRESS.send(dc, user != null ? user.ip() : "");
                return true;
            case PROPERTIES:
                // No break here: PROPERTIES sends its reply and then falls through to the
                // IP_ADDRESS case, which only returns true.
                DataChannelAction.PROPERTIES.send(dc, new Properties(context).toJson());
            case IP_ADDRESS:
                return true;
            case REQUEST_GEOLOCATION:
                // With the CallActivity listening, the geolocation request is forwarded to it
                // instead of being stored here.
                if (isActivityListening(CallActivity.class)) {
                    break;
                }

                session.parameters.isPendingLocationRequest =true;

                GeoLocationRequest geoLocationRequest = GeoLocationRequest.Constant.fromJson(wrapper.extra);
                // The request id and timeout are kept so they can be read back later through the
                // getters.
                dataInBandRequestId = geoLocationRequest.getRequestId();
                dataInBandRequestTimeout = geoLocationRequest.getExpirationTimeout();
                return true;
            case STOP_LOCATION:
                session.parameters.isPendingLocationRequest =false;
                return true;
            case GEOLOCATION_RESPONSE:
                GeolocationResponse geolocationResponse = GeolocationResponse.Companion.fromJson(wrapper.extra);

                CaseReportComponentKt.getCaseReportComponent().getCaseReportRepository().onGeoLocationReceived(
                        session,
                        geolocationResponse.getLatitude(),
                        geolocationResponse.getLongitude(),
                        geolocationResponse.getAccuracy(),
                        geolocationResponse.getAltitude(),
                        geolocationResponse.getAltitudeAccuracy(),
                        DateTimeUtilKt.getDateTime(geolocationResponse.getTimestamp())
                );

                if (GeolocationStatus.FirstUsagePopupDeclined.INSTANCE.getValue().equals(geolocationResponse.getStatus())
                        || GeolocationStatus.Declined.INSTANCE.getValue().equals(geolocationResponse.getStatus())) {
                    Toast.makeText(context, R.string.universal_location_request_denied, Toast.LENGTH_LONG).show();
                }

                // The response is recorded and may show a toast, but it still falls through to
                // delegate forwarding.
                break;
            case GET_STATE:
                DataChannelAction.STATE.send(com.lanmezo.universal.internal.model.State.create(session).toJson());
                return true;
            case GET_DEVICE_STATUS:
                deviceMonitoring.trigger(deviceMonitoring);
                return true;
            case START_SCREENCAST:
                if (!isActivityListening(CallActivity.class)) {
                    session.parameters.isPendingScreencastRequest = true;
                    // The screencast request is left pending in the session and the CallActivity
                    // is started to carry it out.
                    CallActivity.start(context);
                    return true;
                }
                break;
            case STOP_SCREENCAST:
            case STOP_PICTURE:
            case STOP_SHARE:
                // Stopping only happens when the current screenshare producer is a
                // ScreenCastOverlay; the action is forwarded to delegates in both cases.
                if (call.screenshare().producer() instanceof ScreenCastOverlay) {
                    session.parameters.isPendingScreencastRequest = false;
                    ScreenShareServiceKt.stopScreenCast(context, call, session, dc, null);
                }
                break;
            case START_COLLIMATOR:
                session.parameters.showCollimator = true;
                DataChannelAction.STARTED_COLLIMATOR.send(dc);
                break;
            case STOP_COLLIMATOR:
                session.parameters.showCollimator = false;
                DataChannelAction.STOPPED_COLLIMATOR.send(dc);
                break;
            case USB_CAMERA_ENABLE:
                DataChannelAction.USB_CAMERA_ENABLED.send(dc);
                this.session.parameters.allowUsbCamera = true;
                break;
            case USB_CAMERA_DISABLE:
                DataChannelAction.USB_CAMERA_DISABLED.send(dc);
                this.session.parameters.allowUsbCamera = false;
                VideoProducer videoProducer = call.video().producer();
                if (videoProducer instanceof UvcProducer) {
                    call.video().releaseProducer();
                }
                break;
            case AR_START:
                // Check if already running
                if (isActivityListening(Universal.ar().getActivityClass()))      {
                    DataChannelAction.AR_STARTED.send(dc);
                    return true;
                }

                // checks : arcore not tested yet
                if (Universal.ar().getArCoreState() == ArCoreState.UNKNOWN) {
                    DataChannelAction.AR_START_IGNORED.send(dc, ArIgnored.UNKNOWN.toJson());
                    return true;
                }

                // checks : arcore unsupported
                if (Universal.ar().isArCoreUnsupported()) {
                    DataChannelAction.AR_START_IGNORED.send(dc, ArIgnored.UNSUPPORTED.toJson());
                    return true;
                }

                // check : case where the call activity is not in foreground
                if (!isActivityListening(CallActivity.class)) {
                    DataChannelAction.AR_START_IGNORED.send(dc, ArIgnored.BACKGROUND.toJson());
                    return true;
                }

                // check : case where we do not send our camera
                if (!call.video().isSending()) {
                    DataChannelAction.AR_START_IGNORED.send(dc, ArIgnored.CAMERA_OFF.toJson());
                    return true;
                }

                // check : case where we are not with back camera
                if (call.parameters().cameraSource() != VideoModule.CameraSource.BACK) {
                    DataChannelAction.AR_START_IGNORED.send(dc, ArIgnored.CAMERA_SOURCE.toJson());
                    return true;
                }

                // Every check passed, so the AR config is stored and the action is forwarded so
                // the listening activity can start AR.
                session.parameters.ar = ArConfig.with(Moshi.fromJson(ArStart.class, wrapper.extra));
                break;
            case AR_STOP:
                // AR not running: the stop is acknowledged right away.
                if (session.parameters.ar == null) {
                    DataChannelAction.AR_STOPPED.send(dc);
                    return true;
                }

                capabilitiesRepository.stopAr();

                session.parameters.ar = null;
                // If no AR activity is listening, nobody else will acknowledge the stop, so it is
                // sent here; otherwise it is forwarded.
                if (!isActivityListening(Universal.ar().getActivityClass())) {
                    DataChannelAction.AR_STOPPED.send(dc);
                    return true;
                }

                break;
        }

        // at this point, the command wasn't fully processed
        forwardInbandDataChannel(action, wrapper.extra);

        return false;
    }

    /**
     * Detect if an activity of the given class is registered and still listening
     *
     * @param clazz the selected activity class to test
     * @return true if activity and listening
     */
    private boolean isActivityListening(@Nullable Class<? extends android.app.Activity> clazz) {
        if (clazz == null) return false;
        synchronized (delegates) {
            for (Object o : delegates) {
                // Delegates are typed, so a WeakReference is only possible if one was added raw;
                // unwrapping it keeps the class test working in that case.
                if (o instanceof WeakReference) o=((WeakReference) o).get();
                if (clazz.isInstance(o)) {
                    android.app.Activity activity = (android.app.Activity) o;
                    if (!activity.isChangingConfigurations() && !(activity.isFinishing())) return true;
                }
            }
        }
        return false;
    }

    public static void sendDataChannel(String action, String message) {
        DataChannelModule instance = Rtcc.instance().dataChannel();

        // The payload uses the platform default charset, with 0 as the second argument to send.
        // The method throws if message is null.
        boolean sent = instance.send(message.getBytes(), 0, action);
        if (!sent) {
            Universal.logger().e("Error while sending DataChannel message to `" + action + "` payload: `"+message+"`");
        }
    }

    /**
     * Refresh buttons for delegates
     */
    private void updateActivityCallButtonBar() {
        synchronized (delegates) {
            for (Delegate delegate : delegates) {
                delegate.onRefreshCallButtons();
            }
        }
    }

    /**
     * Call the other party of this meeting
     * @param token call token
     * @see Call
     */
    public void call(@NonNull String token) {
        Call.Parameters parameters = createCallParameters();
        rtcc.call().create(token, parameters);
    }

    @NonNull
    public Call.Parameters createCallParameters() {
        Call.Parameters parameters = new Call.Parameters();
        // Profiles other than SD and MD leave the parameters' default video profile unchanged.
        switch (session.videoProfile()) {
            case SD:
                parameters.videoProfile(VideoModule.Profile.QVGA);
                break;
            case MD:
                parameters.videoProfile(VideoModule.Profile.VGA);
                break;
        }
        Usecase.VideoCapture videoCapture = session.videoCapture();
        if (videoCapture == null) {
            // This is overwritten below: video ends up on only when a capture source exists and
            // videoOutStartup is true.
            parameters.video(false);
        } else {
            switch (videoCapture) {
                case FRONT:
                    parameters.cameraSource(VideoModule.CameraSource.FRONT);
                    break;

                case REAR:
                    parameters.cameraSource(VideoModule.CameraSource.BACK);
                    break;
            }
        }
        Boolean videoOutStartup = session.videoOutStartup();
        parameters.video(videoOutStartup != null && videoOutStartup && videoCapture != null);
        Boolean mute = session.mute();
        // Audio is on only when mute is explicitly false; a null mute starts the call muted.
        parameters.audio(mute != null && !mute);
        return parameters;
    }

    /**
     * Hang-up the ongoing call.
     * <br>
     * If the RTCC status is IDLE then the service is unbound and the step fails.
     * <br>
     * If the RTCC status is CONNECTING or DISCONNECTING then the RTCC SDK is disconnected.
     * <br>
     * If the RTCC status is CONNECTED or NETWORK_LOST then the Call will be retrieved from the RTCC sdk.
     * <br>
     * If no call is retrieved then the RTCC SDK is disconnected.
     * <br>
     * If the call status is CREATING, PROCEEDING or ACTIVE then the call is hung up.
     * In a conference where the current user is the admin, all participants are kicked first.
     * <br>
     * If the status of the call is ENDED, the RTCC will disconnect
     * <br>
     * If the status is RINGING, then the call is denied.
     */
    @Override
    @CallSuper
    public void interrupt() {
        switch (rtcc.status()) {
            case IDLE:
                unbindService();
                failure();
                break;
            case CONNECTING:
                rtcc.disconnect();
                break;
            case DISCONNECTING:
                rtcc.disconnect();
                break;
            case NETWORK_LOST:
            case CONNECTED:
                Call call = rtcc.call().get();
                if (call == null) {
                    rtcc.disconnect();
                } else {
                    // This flag is set before hanging up or denying, so later status handling can
                    // tell that the local side ended the call.
                    session.parameters.hasRequestedHangup = true;
                    switch (call.status()) {
                        case CREATING:
                        case PROCEEDING:
                        case ACTIVE:
                            if (call.isConference()) {
                                Participant myself = call.conference().myself();
                                // Only a conference admin kicks the other participants before
                                // hanging up; everyone else just hangs up.
                                if (myself != null && myself.isAdmin()) {
                                    for (Participant participant : call.conference().participants()) {
                                        participant.kick();
                                    }
                                }
                            }
                            call.hangup();
                            break;
                        case ENDED:
                            rtcc.disconnect();
                            break;
                        case RINGING:
                            call.deny();
                            break;
                    }
                }
                break;
        }
    }

    /**
     * Called when the audio state of the call changes.
     * <br>
     * While the call is active, tells the remote party whether the recorder is muted, then refreshes the call buttons.
     *
     * @param audioEvent the audio event
     */
    @Event
    public void onAudioEvent(AudioEvent audioEvent) {
        if (audioEvent.call().status() == Call.Status.ACTIVE) {
            if (audioEvent.isRecorderMuted()) {
                DataChannelAction.STARTED_MUTE.send();
            } else {
                DataChannelAction.STOPPED_MUTE.send();
            }
        }
        updateActivityCallButtonBar();
    }

    /**
     * Indicates that the sound has changed output, either Headset or Speaker.
     * @param audioRouteEvent the audio route event
     */
    @Event
    public void onAudioRouteEvent(AudioRouteEvent audioRouteEvent) {
        switch (audioRouteEvent.route()) {
            case SPEAKER:
                DataChannelAction.CHANGED_SOUND_TO_SPEAKER.send(dc);
                break;
            case HEADSET:
                DataChannelAction.CHANGED_SOUND_TO_HEADSET.send(dc);
                break;
        }
        updateActivityCallButtonBar();
    }

    @Override
    @CallSuper
    public void onBind(@NonNull Scenario scenario) {
        Universal.register(this);
        recordingPlugin.onBind(scenario);
        deviceMonitoring.start(deviceMonitoring);
        DeviceManager.instance(context).addDeviceListener(this);
        DeviceManager.instance(context).start();
    }

    /**
     * This method is called whenever the call status changes.
     *
     * @param statusEvent StatusEvent.
     */
    @Event
    @CallSuper
    public void onCallStatusEvent(@NonNull final StatusEvent statusEvent) {

        switch (statusEvent.status()) {
            case CREATING:
                session.remoteState.start(this);
                break;
            case ACTIVE:
                // Hex colour strings with no leading '#', one for the host and another for any
                // other role.
                String color = session.config.role() == Session.Role.HOST ? "F6891F" : "7AFF00";

                //Inject Advanced Capabilities With our session.
                Session session = Session.get();
                String urlAnnot = "";
                // The agent's annotation URL takes priority; the session config is used only when
                // there is no agent, and the URL stays empty when neither exists.
                if (Universal.agent().get() != null) {
                    urlAnnot = Universal.agent().get().annotationsUrl();
                } else if (session != null) {
                    urlAnnot = session.config.urlAnnotation();
                }

                SDKInjector.getSdkInjector().createCallComponent(new AdvancedAnnotationsAPI.SenderIdGetter() {
                    @Override
                    public int get() {
                        // Outside a conference the sender id is 0.
                        if (statusEvent.call().isConference()) {
                            return statusEvent.call().conference().myself().id();
                        }
                        return 0;
                    }
                }, new AdvancedAnnotationsAPI.InitialSenderColor(color),
                new AdvancedAnnotationsAPI.MessageSender() {
                    @Override
                    public void processMessage(@NotNull AdvancedAnnotationsAPI.InbandMessageAnnotation message) {
                        dc.sendInBand(message.getMessage());
                    }
                },
                new AdvancedAnnotationsAPI.StateHandler() {
                    @Override
                    public void onError(@NotNull Throwable e) {
                        //if listener, we set the current advancedannotation to false
                        if (session().config.role() != Session.Role.HOST && session().usecase.useAdvancedAnnotations) {
                            capabilitiesRepository.setAdvancedAnnotation(false);
                        }
                    }

                    @Override
                    public void onReady() {
                        //if listener, we set the current advancedannotation to true
                        if (session().config.role() != Session.Role.HOST && session().usecase.useAdvancedAnnotations) {
                            capabilitiesRepository.setAdvancedAnnotation(true);
                        }
                    }
                }, urlAnnot, this.session().config).inject(this);


                statusEvent.call().setLiveTranslationNewSentenceCallback(new LiveTranslationNewSentence() {
                    @Override
                    public void newSentence(String message, int pid) {
                        liveTranslationAPI.onNewMessage(new LiveTranslationAPI.Message(message), new LiveTranslationAPI.Pid(pid));
                    }
                });

                //we set the current capability if we use standalone or drive
                if (statusEvent.call().useNgaSVG()) {
                    advancedAnnotationsAPI.selectUpdateCapability(AdvancedAnnotationsAPI.UpdateCapability.Driven);
                } else {
                    advancedAnnotationsAPI.selectUpdateCapability(AdvancedAnnotationsAPI.UpdateCapability.Standalone);
                }

                //we set the annotation type callback in order to set which type of annotation we use
                statusEvent.call().setAnnotationTypeCallback(new AnnotationTypeCommand() {
                    @Override
                    public void driven() {
                        advancedAnnotationsAPI.selectUpdateCapability(AdvancedAnnotationsAPI.UpdateCapability.Driven);
                    }

                    @Override
                    public void standalone() {
                        advancedAnnotationsAPI.selectUpdateCapability(AdvancedAnnotationsAPI.UpdateCapability.Standalone);
                    }
                });

                if (statusEvent.call().audio().isRecorderMuted()) DataChannelAction.STARTED_MUTE.send(dc);
                // This asks the remote side for its IP address as soon as the call becomes active.
                DataChannelAction.GET_IP_ADDRESS.send(dc);

                deviceMonitoring.trigger(deviceMonitoring);
                CallActivity.start(Universal.context());
                updateServiceNotification();
                break;
            case ENDED:
                // The injected components are torn down first, so the annotation API must not be
                // used after the call ends.
                SDKInjector.getSdkInjector().destroyCallComponent();
                SDKInjector.getSdkInjector().destroyReferenceComponent();
                MyVideoProducerCameraView.shutdownLiveQr();
                this.session.remoteState.stop(this);
                deviceMonitoring.stop(deviceMonitoring);
                Utils.toastCallReport(statusEvent, context);
                rtcc.bus().post(new CallReportEvent(statusEvent.call()));
                SurveyActivity.start(context, this.session);
                Snapshots.cleanup(context);
                Universal.media().triggerUpload();
                // No break after the ENDED cleanup, so control falls into default and then reaches
                // the case report update below like every other status.
                rtcc.disconnect();

            default:
                break;
        }

        // This runs for every status, including ENDED after its cleanup.
        CaseReportComponentKt.getCaseReportComponent().getCaseReportRepository().onCallStatusEvent(statusEvent, this.session);
    }

    /**
     * Called when receiving a <code>DataChannelInBandEvent</code>
     * <br>
     * The IN-BAND channel is a part of the <code>Call</code> media stream.
     *
     * @param event {@link DataChannelInBandEvent}
     */
    @Event
    public void onDataChannelInbandEvent(DataChannelInBandEvent event) {
        Call call = rtcc.call().get();
        if (call == null) return;

        // Wrappers come from a pool of 20; when it is empty a new one is allocated, and the
        // wrapper is released afterwards whether or not the payload parsed.
        DataChannelAction.Wrapper wrapper = poolOfInbandDataChannelWrapper.acquire();
        if (wrapper == null) wrapper = new DataChannelAction.Wrapper();

        DataChannelAction action = DataChannelAction.valueOf(event.payload(), wrapper);
        if (action != null) {
            OldLogger logger = Universal.logger();
            if (logger.d()) logger.d("onDataChannelInbandEvent " + action + " " + wrapper.extra);
            handleInbandDataChannel(call, wrapper, action);
        }
        poolOfInbandDataChannelWrapper.release(wrapper);
    }

    /**
     * Called when receiving a <code>DataChannelOutOfBandEvent</code>
     * <p>The OUT-OF-BAND channel is not a part of the <code>Call</code> media stream.</p>
     */
    @Event
    public final void onDataChannelOutOfBandEvent(DataChannelOutOfBandEvent event) {
        // The decline marker is compared against the payload decoded with the platform default
        // charset, and it ends the step by interrupting.
        if (new String(event.payload()).equals("@M2M_DECLINE@")) {
            Toast.makeText(context, "The agent declined the request. Please try again later.", Toast.LENGTH_LONG).show();
            if ((Session.get() != null) && (Session.get().config.callNotStartedUrl() != null)) {
                String callNotStartedUrl = Session.get().config.callNotStartedUrl();
                Uri p = Uri.parse(callNotStartedUrl);
                Set<String> s = p.getQueryParameterNames();
                String url = (s.isEmpty()) ? callNotStartedUrl + "?reason=declined" : callNotStartedUrl + "&reason=declined";
                // deep linking
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
            interrupt();
            return;
        }

        DataChannelAction.Wrapper wrapper = new DataChannelAction.Wrapper();
        DataChannelAction action = DataChannelAction.outOfBandValueOf(event.payload(), wrapper);
        if (action != null) {
            switch (action) {
                case PROPOSITION:
                    Call call = rtcc.call().get();
                    // Propositions are accepted only during a call and only on channel id 1337.
                    if (call != null && event.id() == 1337) {
                        Proposition proposition = Proposition.fromJson(wrapper.extra, session.usecase);
                        if (proposition != null) {
                            // we received the pending proposition
                            if (proposition.is(Proposition.State.CREATED)) {
                                session.parameters.pendingProposition = proposition;
                            } else if (proposition.is(Proposition.State.DELETED)) {
                                Proposition pendingProposition = session.parameters.pendingProposition;
                                // A deletion clears the pending proposition only when its id
                                // matches; the proposition is posted to the bus either way.
                                if (pendingProposition != null && pendingProposition.id() != null && pendingProposition.id().equals(proposition.id())) {
                                    session.parameters.pendingProposition = null;
                                }
                            }
                            rtcc.bus().post(proposition);
                        }
                    }
                    break;
                default:
                    onDataChannelAction(action);
            }
        } else {
            onDataChannelMessage(event);
        }
    }

    /**
     * Creates a UVC producer for the attached device
     * @param device the attached device
     */
    @Override
    public void onDeviceAttached(@NonNull Device device) {
        Logger.INSTANCE.d("onDeviceAttached() called with: device = [" + device + "]", null);
        // Each attach replaces the previous producer, so only the most recent device is kept.
        uvcProducer = new UvcProducer(context, device, session);
    }

    /**
     * Drops the UVC producer when its device is detached
     * @param device the detached device
     */
    @Override
    public void onDeviceDetached(@NonNull Device device) {
        Logger.INSTANCE.d("onDeviceDetached() called with: device = [" + device + "]", null);
        // The comparison is by reference, so only the same Device instance clears the producer.
        if (uvcProducer != null && uvcProducer.device() == device) {
            uvcProducer = null;
        }
    }

    /**
     * This method is called whenever the participants of the conference change.
     * <br>
     * The call is interrupted when the last remote participant leaves, and the active speaker is locked when we are admin.
     *
     * @param event {@link ParticipantsEvent}
     */
    @Event
    public void onParticipantsEvent(ParticipantsEvent event) {
        final Call call = event.call();
        if (call.status() != Call.Status.ACTIVE) return;

        final Participant participant = call.conference().myself();
        final Participant[] participants = event.participants();

        // The call is interrupted only when the participant list goes from non-empty to empty; a
        // call that starts empty is left alone.
        if (previousParticipants != null && previousParticipants.length > 0 && participants.length == 0) {
            interrupt();
        }
        previousParticipants = participants;

        Usecase.ActiveSpeaker activeSpeaker = session.usecase.activeSpeaker();
        // In GUEST mode the first remote participant is locked as the active speaker.
        if (participant.isAdmin() && activeSpeaker != null) {
            switch (activeSpeaker) {
                case HOST:
                    if (!participant.isLocked()) participant.lock(true);
                    break;
                case GUEST:
                    if (participants.length > 0) {
                        Participant guest = participants[0];
                        if (!guest.isLocked()) guest.lock(true);
                    }
                    break;
            }
        }
    }

    @Event
    @CallSuper
    public void onRegistrationEvent(@NonNull RegistrationEvent registrationEvent) {
    }

    @Event
    @CallSuper
    public void onRtccStatus(@NonNull Rtcc.Status status) {
        updateServiceNotification();

        switch (status) {
            case IDLE:
                unbindService();
                success();
                break;
            case CONNECTED:
                // CONNECTED falls through into default after triggering device monitoring; nothing
                // else runs for it.
                deviceMonitoring.trigger(deviceMonitoring);
            default:
                break;
        }
    }

    /**
     * To make a call work with Universal SDK we need to start the service {@link ScenarioService}.
     * Calls {@link #execute()} when the service is connected and Rtcc is CONNECTED.
     * @param service the connected scenario service
     */
    @Override
    public void onServiceConnected(@NonNull ScenarioService service) {
        super.onServiceConnected(service);
        // The step executes only if it is still active once the service binds, and only while Rtcc
        // is CONNECTED; otherwise it fails.
        if (!is(State.ACTIVE)) return;
        if (rtcc.status() != Rtcc.Status.CONNECTED) {
            unbindService();
            failure("CallStep needs a Rtcc Status set to CONNECTED");
            return;
        }

        execute();
    }

    @Override
    public void onServiceDisconnected() {
        super.onServiceDisconnected();
    }

    @Override
    @CallSuper
    public void onUnbind() {
        // Delegates are cleared first so that no UI callbacks arrive while teardown is in
        // progress.
        clearDelegates();
        Universal.unregister(this);
        recordingPlugin.onUnbind();
        deviceMonitoring.stop(deviceMonitoring);
        DeviceManager.instance(context).removeDeviceListener(this);
        DeviceManager.instance(context).stop();
    }

    /**
     * Configure the video profile to VGA profile or QVGA profile.
     *
     * @param videoProfileEvent {@link VideoProfileEvent}
     */
    @Event
    public void onVideoProfileEvent(VideoProfileEvent videoProfileEvent) {
        VideoModule.Profile profile;
        switch (videoProfileEvent.profile()) {
            // Every profile except these three is mapped down to QVGA.
            case VGA:
            case WVGA:
            case HD_720:
                profile = VideoModule.Profile.VGA;
                break;
            default:
                profile = VideoModule.Profile.QVGA;
        }

        videoProfileEvent.call().parameters().videoProfile(profile);

        final VideoModule video = videoProfileEvent.call().video();
        final VideoProducer producer = video.producer();
        // The new profile is pushed to the producer only while video is being sent, and only for
        // the two known producer types.
        if (video.isSending()) {
            if (producer instanceof MyVideoProducerCameraView) ((MyVideoProducerCameraView) producer).setProfile(profile);
            else if (producer instanceof UvcProducer) ((UvcProducer) producer).setProfile(profile);
        }
    }

    public void register(@NonNull Delegate delegate) {
        synchronized (delegates) {
            // Duplicates are ignored, so each delegate is notified at most once per event.
            if (!delegates.contains(delegate)) delegates.add(delegate);
        }
    }

    /**
     * Called when an Intent requires this step to be resumed.
     * If, at this point, the RTCC status is CONNECTED or NETWORK_LOST <b>and</b> the call is in the ACTIVE state,
     * then put the CallActivity in foreground.
     * <br>
     * If the RTCC status is CONNECTED or NETWORK_LOST but there is no active call then perform the default behavior.
     */
    @Override
    public void resume() {
        Call call = rtcc.call().get();
        Rtcc.Status status = rtcc.status();
        // In any other Rtcc status, resume does nothing.
        if (status == Rtcc.Status.CONNECTED || status == Rtcc.Status.NETWORK_LOST) {
            if (call != null && call.status() == Call.Status.ACTIVE) {
                CallActivity.start(context);
            } else {
                super.resume();
            }
        }
    }

    @Override
    public void run() {
        // The ARCore state is checked before binding, since AR_START treats an UNKNOWN state as
        // ignored.
        Universal.ar().checkArCoreAvailability();
        bindService();
    }

    public void unregister(@NonNull Delegate delegate) {
        synchronized (delegates) {
            delegates.remove(delegate);
        }
    }

    /**
     * Performs the core operation of the CallStep.
     * <br>
     * Called once the <code>ScenarioService</code> is connected and the RTCC status is CONNECTED.
     */
    public abstract void execute();

    /**
     * @return the session of this step
     */
    @NonNull
    @Override
    public Session session() {
        return session;
    }

    /**
     * Start a call from this step (see {@link #createCallParameters()})
     *
     * @param meetingPoint the given meeting point to call
     */
    public void call(@NonNull MeetingPoint meetingPoint) {
        meetingPoint.call(createCallParameters());
    }

    /**
     * Accept the given call
     *
     * @param call the incoming call
     */
    public void accept(@NonNull Call call) {
        call.accept(createCallParameters());
    }

    /**
     * Called when this step detects an Action contained in a Data Channel message.
     * <br>
     * Default behavior is doing nothing.
     *
     * @param action the action
     */
    public void onDataChannelAction(@NonNull DataChannelAction action) {
    }

    /**
     * Called when this step receives a message in the OUT-OF-BAND DataChannel.
     * <br>
     * Default behavior is doing nothing.
     *
     * @param dco DataChannelOutOfBandEvent
     */
    public void onDataChannelMessage(@NonNull DataChannelOutOfBandEvent dco) {
    }

    @Override
    public void onDevicePermissionDenied(@NonNull Device device) {

    }

    @Override
    public void onDevicePermissionGranted(@NonNull Device device) {
        Logger.INSTANCE.d("onDevicePermissionGranted() called with: device = [" + device + "]", null);

    }

    /**
     * Return the inband request Id when it was called
     * @return the inband request Id when it was called
     */
    public String getDataInBandRequestId() {
        return dataInBandRequestId;
    }

    public Long getDataInBandRequestTimeout() {
        return dataInBandRequestTimeout;
    }

    @Nullable
    public UvcProducer getUvcProducer() {
        return uvcProducer;
    }

    /**
     * Delegate which can be registered to the CallStep.
     * Thanks to this interface, we are able to notify the dedicated Activity when events occur.
     * @see CallStep
     */
    public interface Delegate {

        /**
         * Called by the parent CallStep when an in-band data channel action is not fully handled by the step
         * @see DataChannelAction
         */
        void onForwardInbandDataChannel(@NonNull DataChannelAction action, @Nullable String message);

        /**
         * Called by the parent CallStep to refresh the call buttons.
         */
        void onRefreshCallButtons();
    }
}
