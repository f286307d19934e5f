/*
 * Models one call: it tracks the call's lifecycle from native callbacks, sends control commands to
 * the native layer, and owns the per-call media modules and sinks. Each constructor builds the
 * sinks, frame fetcher and modules and posts a CREATING StatusEvent. The native callback created()
 * then assigns the native ID and starts outbound or conference calls by itself. updateStatus()
 * maps native status codes to Status and posts a StatusEvent on each change; on an end code it
 * freezes timestamps and traffic and releases resources through end(). accept(), hangup() and
 * deny() check the Rtcc and call status through Preconditions, and share the hasRequestedHangup
 * flag with created() and updateStatus().
 */
package net.midanex.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.format.DateUtils;

import androidx.annotation.IntRange;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import net.midanex.sdk.event.AnnotationTypeCommand;
import net.midanex.sdk.event.LiveTranslationNewSentence;
import net.midanex.sdk.event.call.SipEvent;
import net.midanex.sdk.event.call.StatusEvent;
import net.midanex.sdk.internal.Constants;
import net.midanex.sdk.internal.Preconditions;
import net.midanex.sdk.internal.RtccExceptions;
import net.midanex.sdk.util.OldLogger;

/**
 * The RTC.cloud Call.
 */
public class Call {
    /**
     * Logger shared with the connectivity receiver through the static getLog accessor; calls to
     * log.d() with no arguments test whether debug output is enabled before a message is built.
     */
    private final OldLogger log = OldLogger.get(OldLogger.Internal.CALL);

    /**
     * Plain flag read through useNgaSVG(); nothing else in this class acts on it.
     */
    private boolean useNgaSVG = false;
    /**
     * Set and cleared by progressivexStart() and progressivexStop() and read by isProgressivex();
     * it does not change how the call is controlled.
     */
    private boolean progressivexStarted = false;

    /**
     * Call ID is not yet defined.
     */
    public static final int UNDEFINED_ID = -1;

    /**
     * Call native ID.
     */
    int id = UNDEFINED_ID;

    /**
     * Call status.
     */
    @NonNull
    Status status = Status.CREATING;

    /**
     * Call type.
     */
    @NonNull
    Type type = Type.UNKNOWN;

    /**
     * Call key/destination.
     */
    @NonNull
    String key;

    /**
     * Call parameters.
     */
    @NonNull
    Parameters parameters = new Parameters();

    /**
     * Call SIP dialog ID
     */
    @Nullable
    String sipId;

    /**
     * Session the call belongs to; it supplies the event bus, the Android context and the
     * connection status checked before accept, hangup and deny.
     */
    @NonNull
    private final Rtcc rtcc;
    /**
     * Reset at the end of end(), after every module and sink has been torn down.
     */
    @NonNull
    final CallModule callModule;

    @NonNull
    final AudioModule audioModule;
    @NonNull
    final VideoModule videoModule;
    @NonNull
    final ScreenshareModule screenshareModule;
    @NonNull
    final ConferenceModule conferenceModule;
    /**
     * The video sink, screenshare sink and frame fetcher are created before the modules in the
     * public constructors, because the video and screenshare modules receive the frame fetcher.
     */
    @NonNull
    final Sink.Video videoSink;
    @NonNull
    final Sink.Screenshare screenshareSink;
    @NonNull
    final Sink.Progressivex progressivexSink;
    @NonNull
    final FrameFetcher frameFetcher;

    /**
     * Every control command and every quality or translation query goes through this interface, so
     * a test double can replace the JNI bridge through the test constructor.
     */
    @NonNull
    final Native nativeInterface;

    /**
     * Taken when the object is constructed, not when the call becomes active, so duration()
     * includes creation, ringing and proceeding. elapsedRealtime keeps counting through device
     * sleep and does not jump when the wall clock changes.
     */
    private final long startTimestamp = SystemClock.elapsedRealtime();
    /**
     * Zero means the call never reached ACTIVE; activeDuration() returns 0 in that case.
     */
    private long activeTimestamp;
    /**
     * Zero means the call has not ended; duration() and activeDuration() then measure up to the
     * current time.
     */
    private long endTimestamp;

    /**
     * Set only when updateStatus() handles an end code, so it stays null while the call is live.
     */
    @Nullable
    private EndReason endReason;

    /**
     * Null until the call ends; at that point it holds the traffic frozen since referenceTraffic
     * was taken.
     */
    @Nullable
    private Traffic traffic;
    /**
     * Byte counters of the whole app UID taken when the call object is created; later traffic is
     * measured as the difference from this snapshot, so it counts all of the app's traffic in that
     * period, not just this call's.
     */
    @NonNull
    private final Traffic referenceTraffic = new Traffic();

    /**
     * Stays UNKNOWN until an ACTIVE_WEBRTC or ACTIVE_DRIVER status arrives.
     */
    @NonNull
    private RemoteType remoteType = RemoteType.UNKNOWN;

    /**
     * Created in created() only for calls that are not conferences, and torn down and cleared in
     * end().
     */
    @Nullable
    private Participant participant;

    /**
     * Set by hangup() and deny(). created() reads it to stop a call whose hangup came before the
     * native ID existed, and updateStatus() reads it to tell a LOCAL end from an UNEXPECTED one.
     */
    private boolean hasRequestedHangup;

    /**
     * Listener switching the SVG annotation between driven and standalone modes.
     */
    AnnotationTypeCommand annotationTypeCommand = null;

    /**
     * Listener for new live translation sentences.
     */
    LiveTranslationNewSentence liveTranslationNewSentenceCallback = null;

    /**
     * Seam between the call and the native engine: controls go out through control(), while
     * quality and translation queries return their results directly.
     */
    public interface Native {
        @NonNull
        ExecutorService executor();

        /**
         * Sends a control command for the native call with the given ID.
         */
        void control(@NonNull Control ctrl, final int callId);

        /**
         * Gets the current QI.
         */
        @Nullable
        QualityIndicator qualityIndicator();

        /**
         * Starts a live translation process.
         */
        boolean startTranslation();

        /**
         * Stops a live translation process and reports whether the request went through.
         */
        boolean stopTranslation();

        /**
         * Single global {@link Native} JNI implementation.
         */
        Native JNI = new Native() {
            // A single worker thread, so control commands run in the order they were submitted and
            // never on the caller's thread.
            private final ExecutorService executorService = Executors.newSingleThreadExecutor();

            @NonNull
            @Override
            public ExecutorService executor() {
                return executorService;
            }

            @Override
            public void control(@NonNull final Control ctrl, final int callId) {
                // Only control commands are queued on the executor; qualityIndicator() and the
                // translation calls run synchronously on the caller's thread.
                executor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // The enum is converted to its numeric code before it crosses into native
                        // code.
                        Jni.nSendCallControl(Control.getValue(ctrl), callId);
                    }
                });
            }

            @Nullable
            @Override
            public QualityIndicator qualityIndicator() {
                // May return null; Call.qualityIndicator() passes that null straight through.
                return Jni.nGetCallQualityIndicator();
            }

            @Override
            public boolean startTranslation() {
                return Jni.nStartTranslation();
            }

            @Override
            public boolean stopTranslation() {
                return Jni.nStopTranslation();
            }
        };
    }

    /**
     * Creates a call with the given modules, sinks and native interface.
     */
    @VisibleForTesting
    public Call(
            @NonNull Rtcc rtcc,
            @NonNull CallModule callModule,
            @NonNull AudioModule audioModule,
            @NonNull VideoModule videoModule,
            @NonNull ScreenshareModule screenshareModule,
            @NonNull ConferenceModule conferenceModule,
            @NonNull Sink.Video videoSink,
            @NonNull Sink.Screenshare screenshareSink,
            @NonNull Sink.Progressivex progressivexSink,
            @NonNull FrameFetcher frameFetcher,
            @NonNull Native nativeInterface) {
        // Test constructor: every dependency is injected, no StatusEvent is posted, and the call
        // keeps the default ID, CREATING status, UNKNOWN type and empty parameters.
        this.rtcc = rtcc;
        this.callModule = callModule;
        this.audioModule = audioModule;
        this.videoModule = videoModule;
        this.screenshareModule = screenshareModule;
        this.conferenceModule = conferenceModule;
        this.videoSink = videoSink;
        this.screenshareSink = screenshareSink;
        this.progressivexSink = progressivexSink;
        this.frameFetcher = frameFetcher;
        this.nativeInterface = nativeInterface;
    }

    /**
     * Creates a new inbound call with an already known native ID.
     */
    public Call(
            @NonNull Rtcc rtcc,
            @NonNull CallModule callModule,
            @NonNull Native nativeInterface,
            int callId,
            @NonNull String callKey) {
        // Inbound constructor: the native ID is known from the start, so created() is not needed
        // to assign it. Status stays at its CREATING default until updateStatus() reports RINGING,
        // which accept() and deny() require.
        this.rtcc = rtcc;
        this.callModule = callModule;
        this.nativeInterface = nativeInterface;
        this.key = callKey;
        this.id = callId;
        this.type = Type.CALL_INBOUND;
        this.activeTimestamp = 0;
        this.endTimestamp = 0;
        this.traffic = null;
        this.remoteType = RemoteType.UNKNOWN;
        // Starts false, so an end code before any hangup request is classed as UNEXPECTED.
        this.hasRequestedHangup = false;

        // Each sink receives this call, so it is tied to this call's life and torn down in end().
        this.videoSink = new Sink.Video(rtcc, this);
        this.screenshareSink = new Sink.Screenshare(rtcc, this);
        this.progressivexSink = new Sink.Progressivex(rtcc, this);
        this.frameFetcher = new FrameFetcher(this);

        this.videoModule = new VideoModule(rtcc, this, this.frameFetcher);
        this.screenshareModule = new ScreenshareModule(rtcc, this, this.frameFetcher);
        this.audioModule = new AudioModule(rtcc, this, AudioModule.Native.JNI);

        this.conferenceModule = new ConferenceModule(rtcc, this, ConferenceModule.Native.JNI);

        // Posted after every module exists, so listeners reacting to the event can reach the
        // audio, video, screenshare and conference modules.
        rtcc.bus.post(new StatusEvent(this, Call.Status.CREATING));
    }

    /**
     * Creates a new instance of a call with the specified key/destination and parameters.
     */
    public Call(
            @NonNull Rtcc rtcc,
            @NonNull CallModule callModule,
            @NonNull Native nativeCall,
            @NonNull String key,
            @NonNull Type type,
            @Nullable Parameters parameters) {
        // Outbound or conference constructor: the ID stays UNDEFINED_ID until the native layer
        // calls created().
        this.rtcc = rtcc;
        this.callModule = callModule;
        this.nativeInterface = nativeCall;
        this.status = Status.CREATING;
        this.key = key;
        // The caller's parameters are copied into a new Bundle, so later changes to the caller's
        // object do not alter this call's settings; a null argument leaves every setting at its
        // default.
        this.parameters = new Parameters(parameters);
        this.type = type;

        this.activeTimestamp = 0;
        this.endTimestamp = 0;
        this.traffic = null;
        this.remoteType = RemoteType.UNKNOWN;
        this.hasRequestedHangup = false;

        this.videoSink = new Sink.Video(rtcc, this);
        this.screenshareSink = new Sink.Screenshare(rtcc, this);
        this.progressivexSink = new Sink.Progressivex(rtcc, this);
        this.frameFetcher = new FrameFetcher(this);

        this.videoModule = new VideoModule(rtcc, this, this.frameFetcher);
        this.screenshareModule = new ScreenshareModule(rtcc, this, this.frameFetcher);
        this.audioModule = new AudioModule(rtcc, this, AudioModule.Native.JNI);

        this.conferenceModule = new ConferenceModule(rtcc, this, ConferenceModule.Native.JNI);

        // The same CREATING event as the inbound constructor, posted once the modules are built.
        rtcc.bus.post(new StatusEvent(this, status));
    }

    /**
     * Accepts an incoming call with the specified parameters.
     * <p>
     * This method is ignored if the call has already been accepted.
     */
    private void _accept(@NonNull Parameters parameters) {
        // Both checks return quietly when they fail, so accepting a call that is not RINGING, or
        // while the session is not connected, does nothing.
        if (!Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) {
            return;
        }
        if (!Preconditions.enforceCallStatus(log, this, Status.RINGING)) {
            return;
        }

        // Replaces the construction-time parameters, so the video flag given at accept time
        // decides between START and STARTNOVIDEO in startInternal().
        this.parameters = new Parameters(parameters);

        startInternal();
    }

    /**
     * Non-null only from the moment the call becomes active until end() unregisters it.
     */
    private BroadcastReceiver connectivityReceiver;

    /**
     * Listens for connectivity broadcasts through the session context and logs the active network
     * each time it is connected or connecting; broadcasts with no active network are ignored.
     */
    private void registerConnectivityReceiver() {
        connectivityReceiver = new BroadcastReceiver() {
            // Initialised from the network active when the receiver is built; -1 means there is no
            // active network.
            private int lastType = getCurrentType();

            private int getCurrentType() {
                ConnectivityManager cm = (ConnectivityManager) Call.getRtcc(Call.this).context().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cm.getActiveNetworkInfo();
                return info == null ? -1 : info.getType();
            }

            @Override
            public void onReceive(Context context, Intent intent) {
                NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                if (info != null && info.isConnectedOrConnecting()) {
                    Call.getLog(Call.this).d(info.toString());
                    this.lastType = info.getType();
                }
            }
        };
        // Registered on the session's Android context, and end() unregisters it on that same
        // context.
        rtcc.context().registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Starts the call (called after created event if already creating)
     */
    private void startInternal() {
        // Chooses the control from the stored parameters: video defaults to true, so a call with
        // default parameters sends START.
        if (parameters.video()) {
            nativeInterface.control(Control.START, id);
        } else {
            nativeInterface.control(Control.STARTNOVIDEO, id);
        }
    }

    /**
     * Stores the SIP dialog ID and posts a SipEvent on every call, even when the ID is unchanged.
     */
    public void updateSipId(String sipId) {
        this.sipId = sipId;
        rtcc.bus.post(new SipEvent(this, sipId));
    }

    /**
     * Entry point for native status codes; each code is mapped to a Status, and a StatusEvent is
     * posted only when the mapped status differs from the current one.
     */
    public void updateStatus(int callStatus) {
        if (log.d()) {
            log.d("updateStatus(status=%s)", Constants.CallStatus.valueOf(callStatus));
        }

        Status newStatus = null;

        switch (callStatus) {
            case Constants.CallStatus.PROCEEDING: // proceeding
                newStatus = Status.PROCEEDING;
                break;
            case Constants.CallStatus.RINGING: // ringing
                newStatus = Status.RINGING;
                break;
            // Both active codes lead to the same ACTIVE status and differ only in the remote type
            // they record.
            case Constants.CallStatus.ACTIVE_WEBRTC: // active with a WebRTC remote
            case Constants.CallStatus.ACTIVE_DRIVER: // active with a driver remote
                if (callStatus == Constants.CallStatus.ACTIVE_WEBRTC) {
                    remoteType = RemoteType.WEBRTC;
                }
                if (callStatus == Constants.CallStatus.ACTIVE_DRIVER) {
                    remoteType = RemoteType.DRIVER;
                }

                newStatus = Status.ACTIVE;
                activeTimestamp = SystemClock.elapsedRealtime();

                // Called each time an active code arrives; end() unregisters only the receiver
                // held at that moment.
                registerConnectivityReceiver();

                break;
            // The plain ACTIVE code leaves newStatus null, so no status change or event happens
            // until one of the two active codes that carry the remote type arrives.
            case Constants.CallStatus.ACTIVE:
                // We do nothing. Waiting for secondary ACTIVE callback
                log.d("Waiting for secondary ACTIVE callback");
                break;
            case Constants.CallStatus.ENDED: // ended by remote
            case Constants.CallStatus.LOCAL_ENDED: // lost
            case Constants.CallStatus.DEAD_PARTY: // dead party
                // Returns early so a second end code cannot run end() again or overwrite the end
                // reason and timestamps.
                if (status == Status.ENDED) {
                    return;
                }
                newStatus = Status.ENDED;

                // End reason guessing
                switch (callStatus) {
                    case Constants.CallStatus.ENDED:
                        endReason = EndReason.REMOTE;
                        break;
                    case Constants.CallStatus.LOCAL_ENDED:
                        // The native layer uses one code for both a requested local end and a lost
                        // call. For example, after hangup() sets the flag, LOCAL_ENDED gives
                        // LOCAL; without any hangup request it gives UNEXPECTED.
                        endReason = this.hasRequestedHangup ? EndReason.LOCAL : EndReason.UNEXPECTED;
                        break;
                    case Constants.CallStatus.DEAD_PARTY:
                        endReason = EndReason.DEAD_PARTY;
                        break;
                    default:
                        endReason = EndReason.UNEXPECTED;
                        break;
                }

                // The end time and traffic are frozen before the log line, so toString() shows
                // final figures instead of live ones.
                endTimestamp = SystemClock.elapsedRealtime();
                traffic = new Traffic(referenceTraffic);

                log.i(toString());

                // Resources are released before the ENDED StatusEvent is posted below, so
                // listeners already see a torn-down call.
                end();

                break;
            default:
                // Unknown codes return before the event check, so they never change status or post
                // anything.
                log.i("updateStatus(status=%s) Unknown status", callStatus);
                return;
        }

        if (newStatus != null && newStatus != status) {
            status = newStatus;
            rtcc.bus.post(new StatusEvent(this, status));
        }
    }

    /**
     * Native callback that binds this object to its native call; it is ignored unless the call is
     * still CREATING.
     */
    public void created(int nativeId, int code, String destination) {
        if (!Preconditions.enforceCallStatus(log, this, Status.CREATING)) {
            return;
        }

        // Stores the native ID and key reported by the native callback
        this.id = nativeId;
        this.key = destination;

        // A conference attendee call that the native layer reports as a phone call is handled as a
        // plain outbound call from here on, which also makes it receive a remote participant
        // below.
        if (this.type == Type.CONFERENCE_ATTENDEE && code == Constants.CallType.PHONE) {
            this.type = Type.CALL_OUTBOUND;
        }

        if (!this.isConference()) {
            participant = Participant.createRemote(rtcc, this, destination);
        }

        // A hangup() made while the ID was UNDEFINED_ID only set the flag; now that the ID exists,
        // STOP is sent instead of starting.
        if (!hasRequestedHangup) {
            // Inbound calls are not started here; they wait for accept(). Outbound and conference
            // calls start at once unless the session is in a meeting.
            if ((this.type == Type.CALL_OUTBOUND || this.type == Type.CONFERENCE_ATTENDEE || this.type == Type.CONFERENCE_HOST) && !rtcc.isMeeting()) {
                startInternal();
            }
        } else {
            log.d("Call created, but hangup was requested before");
            this.nativeInterface.control(Control.STOP, this.id);
        }

    }

    public void progressivexStart() {
        this.progressivexStarted = true;
    }

    public void progressivexStop() {
        this.progressivexStarted = false;
    }

    public boolean isProgressivex() {
        return this.progressivexStarted;
    }

    /**
     * Returns the call ID.
     * <p>
     * A call ID of "-1" is reported by a call if it has not yet been assigned a native ID.
     */
    public int id() {
        return id;
    }

    /**
     * Returns the current call status.
     * <p>
     * Use the {@link net.midanex.sdk.event.call.StatusEvent} event to be notified when the status changes.
     */
    @NonNull
    public Status status() {
        return status;
    }

    /**
     * Returns the call type.
     */
    @NonNull
    public Type type() {
        return type;
    }

    /**
     * Returns the call key (either a destination for outbound calls, or a calling number for inbound calls).
     */
    @Nullable
    public String key() {
        return key;
    }

    /**
     * Returns the call parameters.
     */
    @NonNull
    public Parameters parameters() {
        return parameters;
    }

    /**
     * Returns the type of remote connection
     */
    @NonNull
    public RemoteType remoteType() {
        return remoteType;
    }

    /**
     * Returns the end reason for a call that has ended.
     */
    @Nullable
    public EndReason endReason() {
        return endReason;
    }

    /**
     * Returns the computed call duration.
     *
     * @see #activeDuration()
     */
    public long duration() {
        // Measured from object creation to the end time, or to now while the call is live. For
        // example, created at 10000 ms and ended at 70000 ms gives 60000 ms.
        return (endTimestamp == 0 ? SystemClock.elapsedRealtime() : endTimestamp) - startTimestamp;
    }

    /**
     * Returns the active call duration.
     *
     * @see #duration()
     */
    public long activeDuration() {
        if (activeTimestamp == 0) {
            return 0;
        }
        // Same end logic as duration(), but starting from the moment the call became active.
        return (endTimestamp == 0 ? SystemClock.elapsedRealtime() : endTimestamp) - activeTimestamp;
    }

    /**
     * Returns the computed traffic of the call.
     */
    public Traffic traffic() {
        // While the call is live each read takes a fresh measurement against the construction-time
        // snapshot; after the end it returns the frozen value.
        return traffic == null ? new Traffic(referenceTraffic) : traffic;
    }

    /*
     * Returns the rtcc session the call is attached to.
     */
    @NonNull
    public Rtcc rtcc() {
        return rtcc;
    }

    /*
     * Checks if the call is part of a conference
     */
    public boolean isConference() {
        // Only the two conference types count; CALL_OUTBOUND, CALL_INBOUND and UNKNOWN do not.
        return type == Type.CONFERENCE_HOST || type == Type.CONFERENCE_ATTENDEE;
    }

    /**
     * Returns the SIP dialog Id.
     */
    @Nullable
    public String sipId() {
        return this.sipId;
    }

    /**
     * Returns the remote participant.
     */
    @Nullable
    public Participant participant() {
        return participant;
    }

    /**
     * Returns the audio module of the call.
     */
    @NonNull
    public AudioModule audio() {
        return audioModule;
    }

    /**
     * Returns the video module of the call.
     */
    @NonNull
    public VideoModule video() {
        return videoModule;
    }

    /**
     * Returns the screenshare module of the call.
     */
    @NonNull
    public ScreenshareModule screenshare() {
        return screenshareModule;
    }

    @NonNull
    public ConferenceModule conference() {
        return conferenceModule;
    }

    @NonNull
    public Sink.Progressivex getProgressivexSink() {
        return this.progressivexSink;
    }

    /**
     * Sends START with no status check; while the ID is still UNDEFINED_ID that value is passed to
     * the native layer as it is.
     */
    public void start() {
        nativeInterface.control(Control.START, id);
    }

    /**
     * Same as start() but sends STARTNOVIDEO.
     */
    public void startNoVideo() {
        nativeInterface.control(Control.STARTNOVIDEO, id);
    }

    /**
     * Accepts an incoming call with default parameters.
     */
    public void accept() {
        if (log.d()) {
            log.d("accept()");
        }

        // Fresh default parameters: video on, so accepting sends START.
        this._accept(new Parameters());
    }

    /**
     * Accepts an incoming call with the specified parameters.
     */
    public void accept(Parameters parameters) {
        if (log.d()) {
            log.d("accept(parameters=%s)", parameters);
        }

        // Null is rejected here with an exception instead of being passed on, because _accept()
        // copies the parameters and requires an object.
        if (parameters == null) {
            throw RtccExceptions.newNullPointerException("[parameters] must not be null");
        }

        this._accept(parameters);
    }

    public void hangup() {
        log.d("hangup()");

        // Hangup is also allowed while the network is lost, unlike accept(), which needs
        // CONNECTED.
        if (!Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED, Rtcc.Status.NETWORK_LOST)) {
            return;
        }

        // Every status except ENDED is accepted, so a second hangup before the end code arrives
        // sends STOP again.
        if (!Preconditions.enforceCallStatus(log, this, Status.CREATING, Status.PROCEEDING, Status.RINGING, Status.ACTIVE)) {
            return;
        }

        // Set before the ID check, so created() can honour a hangup made before the native ID was
        // assigned.
        this.hasRequestedHangup = true;

        if (id == UNDEFINED_ID) {
            log.d("Call not yet created, requesting hangup on next status");
            return;
        }

        nativeInterface.control(Control.STOP, id);
    }

    public void deny() {
        log.d("deny()");

        if (!Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED, Rtcc.Status.NETWORK_LOST)) {
            return;
        }

        // Deny is only possible on a ringing call; the flag below makes the later LOCAL_ENDED code
        // count as a LOCAL end.
        if (!Preconditions.enforceCallStatus(log, this, Status.RINGING)) {
            return;
        }

        this.hasRequestedHangup = true;

        this.nativeInterface.control(Control.STOP, id);
    }

    /*
     * Live Translation
     */

    /**
     * Starts a live translation process.
     *
     * @return <boolean> true if the request was sent successfully
     */
    public boolean startTranslation() {
        // Delegates to the native interface; the result reports whether the request was sent, not
        // whether translation started.
        return this.nativeInterface.startTranslation();
    }

    /**
     * Stop an ongoing live translation process (if any).
     *
     * @return <boolean> true if the request was sent successfully
     */
    public boolean stopTranslation() {
        return this.nativeInterface.stopTranslation();
    }

    /**
     * Sets the listener switching the SVG annotation between driven and standalone modes.
     */
    public void setAnnotationTypeCallback(AnnotationTypeCommand callback) {
        this.annotationTypeCommand = callback;
    }

    /**
     * Sets the listener for new live translation sentences.
     */
    public void setLiveTranslationNewSentenceCallback(LiveTranslationNewSentence callback) {
        this.liveTranslationNewSentenceCallback = callback;
    }

    /**
     * Switches the annotation listener, if any, to driven mode.
     */
    public void activateSvgAnnotation() {
        // With no listener set, this does nothing.
        if (this.annotationTypeCommand != null) {
            this.annotationTypeCommand.driven();
        }
    }

    /**
     * Switches the annotation listener, if any, to standalone mode.
     */
    public void deactivateSvgAnnotation() {
        if (this.annotationTypeCommand != null) {
            this.annotationTypeCommand.standalone();
        }
    }

    /**
     * Enables or disables the SVG New Generation Annotation
     *
     * @param enable <boolean> true enables the Nga SVG false disables it.
     */
    public void setUseNgaSVG(boolean enable) {
        this.useNgaSVG = enable;
    }

    /**
     * Returns whether the SVG New Generation Annotation is enabled.
     *
     * @return <boolean> true if the Nga SVG is enabled.
     */
    public boolean useNgaSVG() {
        return this.useNgaSVG;
    }

    /**
     * Called internally to end the call and release remaining allocated resources.
     */
    public void end() {
        // Called from updateStatus() on the first end code. The participant is torn down before
        // the modules, and the call module is reset last.
        if (this.participant != null) {
            this.participant.teardown();
            this.participant = null;
        }

        // The null check and reset make a second unregister impossible if end() runs again.
        if (connectivityReceiver != null) {
            rtcc.context().unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }

        this.conferenceModule.teardown();
        this.videoModule.teardown();
        this.screenshareModule.teardown();
        this.audioModule.teardown();

        this.videoSink.teardown();
        this.screenshareSink.teardown();
        this.frameFetcher.teardown();

        this.callModule.reset();
    }

    /**
     * Returns the current quality indicator.
     */
    @Nullable
    public QualityIndicator qualityIndicator() {
        // Returns null unless the call is ACTIVE, without querying the native layer.
        if (!Preconditions.enforceCallStatus(log, this, Status.ACTIVE)) {
            return null;
        }

        return this.nativeInterface.qualityIndicator();
    }

    @NonNull
    public Stats stats() {
        // Only the timestamp is set; every other field keeps the Java default of zero.
        Stats s = new Stats();
        s.timestamp = System.currentTimeMillis();
        return s;
    }

    @Override
    @NonNull
    public String toString() {
        // traffic() and the durations are computed at call time, so a live call shows running
        // values. Durations are cut to whole seconds, for example 60000 ms shows as 01:00.
        return "Call{"
                + "id=" + id
                + ", key='" + key + '\''
                + ", status=" + status
                + ", type=" + type
                + ", sipId='" + sipId + '\''
                + ", remoteType=" + remoteType
                + ", endReason=" + endReason
                + ", traffic=" + traffic()
                + ", duration=" + DateUtils.formatElapsedTime(TimeUnit.MILLISECONDS.toSeconds(duration()))
                + ", activeDuration=" + DateUtils.formatElapsedTime(TimeUnit.MILLISECONDS.toSeconds(activeDuration()))
                + '}';
    }

    /**
     * Static accessors used by the anonymous connectivity receiver to reach this call's logger and
     * session.
     */
    public static OldLogger getLog(Call call) {
        return call.log;
    }

    public static Rtcc getRtcc(Call call) {
        return call.rtcc;
    }

    /**
     * Byte counts received and sent by the whole app UID; either a raw snapshot or a difference
     * from a reference snapshot.
     */
    public static class Traffic {
        public final long rx;
        public final long tx;

        /**
         * Raw snapshot of the app's current receive and transmit totals.
         */
        public Traffic() {
            int uid = android.os.Process.myUid();
            this.rx = TrafficStats.getUidRxBytes(uid);
            this.tx = TrafficStats.getUidTxBytes(uid);
        }

        /**
         * Picks the 1024-based unit from the base-1024 logarithm. For example, 1536 gives
         * digitGroups 1 and 1536/1024 = 1.5, so "1.5 KB"; 1023 gives group 0 and "1,023 B". Zero
         * or negative input returns "0".
         */
        public static String bytes2size(long bytes) {
            if (bytes <= 0) return "0";
            final String[] units = new String[]{"B", "KB", "MB", "GB", "TB", "PB", "EB"};
            int digitGroups = (int) (Math.log10(bytes) / Math.log10(1024));
            return new DecimalFormat("#,##0.#").format(bytes / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
        }

        @NonNull
        public String toString() {
            return "Traffic{"
                    + "rx=" + bytes2size(rx)
                    + ", tx=" + bytes2size(tx)
                    + '}';
        }

        /**
         * Difference between the counters now and a reference snapshot, so the result is the
         * traffic since the reference was taken.
         */
        public Traffic(@NonNull Traffic reference) {
            int uid = android.os.Process.myUid();
            this.rx = TrafficStats.getUidRxBytes(uid) - reference.rx;
            this.tx = TrafficStats.getUidTxBytes(uid) - reference.tx;
        }
    }

    @Keep
    public static class Stats {
        public long audioPacketLossIn;
        public long audioPacketMissed;
        public long videoIpThroughputIn;
        public long videoIpThroughputOut;
        public float videoRateIn;
        public float videoRateOut;
        public long videoPacketLossIn;
        public float videoGrabRate;
        public int videoWidthOut;
        public int videoHeightOut;
        public int videoWidthIn;
        public int videoHeightIn;
        public int videoJitterIn;
        public int cpu;

        public long timestamp;
    }

    @Keep
    public static class StatsHistory {
        /**
         * Entries are kept in the order added; 100 is only the starting capacity, and the list
         * grows past it.
         */
        final List<Entry> entries = new ArrayList<Entry>(100);

        @Keep
        public StatsHistory() {
        }

        public void add(Entry entry) {
            entries.add(entry);
        }

        @Keep
        public void addFps(int timestamp, int gfps, int sfps, int rfps) {
            add(new Fps(timestamp, gfps, sfps, rfps));
        }

        @Keep
        public void addNqi(int timestamp, int localAudio, int localVideo, int remoteAudio, int remoteVideo) {
            add(new Nqi(timestamp, localAudio, localVideo, remoteAudio, remoteVideo));
        }

        @NonNull
        public List<Entry> entries() {
            // Returns the live list, so changes by the caller change the history itself.
            return entries;
        }

        /**
         * Common base that gives every history entry an integer timestamp.
         */
        public static abstract class Entry {
            public final int timestamp;

            public Entry(int timestamp) {
                this.timestamp = timestamp;
            }
        }

        public static class Nqi extends Entry {
            public final int localAudio;
            public final int localVideo;
            public final int remoteAudio;
            public final int remoteVideo;

            public Nqi(int timestamp, int localAudio, int localVideo, int remoteAudio, int remoteVideo) {
                super(timestamp);
                this.localAudio = localAudio;
                this.localVideo = localVideo;
                this.remoteAudio = remoteAudio;
                this.remoteVideo = remoteVideo;
            }
        }

        public static class Fps extends Entry {
            public final int gfps;
            public final int sfps;
            public final int rfps;

            public Fps(int timestamp, int gfps, int sfps, int rfps) {
                super(timestamp);
                this.gfps = gfps;
                this.sfps = sfps;
                this.rfps = rfps;
            }
        }
    }

    /**
     * Destination/attendee quality indicator.
     */
    @Keep
    public static class QualityIndicator {
        /**
         * The local quality indicator.
         */
        @IntRange(from = 0, to = 10)
        public final int local;

        /**
         * The remote quality indicator.
         */
        @IntRange(from = 0, to = 10)
        public final int remote;

        /**
         * Private, so instances come only from create().
         */
        private QualityIndicator(int local, int remote) {
            this.local = local;
            this.remote = remote;
        }

        /**
         * Creates a new quality indicator object.
         */
        public static QualityIndicator create(int local, int remote) {
            // Values are stored as given; the 0 to 10 range is only declared by annotations and
            // not checked here.
            return new QualityIndicator(local, remote);
        }
    }

    /**
     * Call parameters backed by a {@link Bundle}.
     */

    public static class Parameters {
        /**
         * Default returned by each getter when its key is absent from the Bundle.
         */
        public static final float DEFAULT_CAMERA_ZOOM = 0;
        public static final boolean DEFAULT_CAMERA_FLASH = false;
        public static final boolean DEFAULT_CAMERA_AUTOFOCUS = true;
        public static final boolean DEFAULT_CAMERA_STABILIZATION = true;
        public static final String DEFAULT_CAMERA_EFFECT = "none";
        /**
         * Falls back to the first available camera when the BACK source is null.
         */
        public static final VideoModule.CameraSource DEFAULT_CAMERA_SOURCE = VideoModule.CameraSource.BACK == null ? VideoModule.CameraSource.getFirstAvailable() : VideoModule.CameraSource.BACK;
        public static final boolean DEFAULT_AUDIO = true;
        public static final boolean DEFAULT_VIDEO = true;
        public static final VideoModule.Profile DEFAULT_VIDEO_PROFILE = VideoModule.Profile.VGA;
        public static final ScreenshareModule.Profile DEFAULT_SHARE_PROFILE = ScreenshareModule.Profile.HD_1080;
        public static final int DEFAULT_VIDEO_FRAMERATE = 30;
        public static final int DEFAULT_UID_TYPE = 0;

        /**
         * The internal type is also the default uid type.
         */
        public static final int UID_TYPE_INTERNAL = 0;
        public static final int UID_TYPE_EXTERNAL = 1;

        private final static String KEY_CAMERA_ZOOM = "camera.zoom";
        private final static String KEY_CAMERA_FLASH = "camera.flash";
        private final static String KEY_CAMERA_AUTOFOCUS = "camera.autofocus";
        private final static String KEY_CAMERA_STABILIZATION = "camera.stabilization";
        private final static String KEY_CAMERA_EFFECT = "camera.effect";
        private final static String KEY_CAMERA_SOURCE = "camera.source";
        private final static String KEY_SHARE_PROFILE = "share.profile";
        private final static String KEY_VIDEO_PROFILE = "video.profile";
        private final static String KEY_VIDEO_FRAMERATE = "video.framerate";
        private final static String KEY_AUDIO = "audio";
        private final static String KEY_VIDEO = "video";
        private final static String KEY_UID_TYPE = "uid.type";

        /**
         * Holds only the values that were set explicitly; every missing key reads back as its
         * default.
         */
        private final Bundle data;

        public Parameters() {
            data = new Bundle();
        }

        /**
         * Copies the given parameters' entries into a new Bundle; a null argument gives all
         * defaults.
         */
        public Parameters(@Nullable Parameters parameters) {
            data = new Bundle();
            if (parameters != null) {
                data.putAll(parameters.data);
            }
        }

        @NonNull
        public Bundle extras() {
            // Created on first use and stored back into the data, so later writes to the returned
            // Bundle persist in these parameters.
            Bundle extras = data.getBundle("extras");
            if (extras == null) {
                extras = new Bundle();
                data.putBundle("extras", extras);
            }

            return extras;
        }

        public float cameraZoom() {
            return data.getFloat(KEY_CAMERA_ZOOM, DEFAULT_CAMERA_ZOOM);
        }

        public boolean cameraFlash() {
            return data.getBoolean(KEY_CAMERA_FLASH, DEFAULT_CAMERA_FLASH);
        }

        public boolean cameraAutofocus() {
            return data.getBoolean(KEY_CAMERA_AUTOFOCUS, DEFAULT_CAMERA_AUTOFOCUS);
        }

        public boolean cameraStabilization() {
            return data.getBoolean(KEY_CAMERA_STABILIZATION, DEFAULT_CAMERA_STABILIZATION);
        }

        public String cameraEffect() {
            return data.getString(KEY_CAMERA_EFFECT, DEFAULT_CAMERA_EFFECT);
        }

        public VideoModule.CameraSource cameraSource() {
            // Stored with putParcelable; a missing key returns null and so the default source.
            VideoModule.CameraSource cameraSource = data.getParcelable(KEY_CAMERA_SOURCE);
            return cameraSource == null ? DEFAULT_CAMERA_SOURCE : cameraSource;
        }

        public boolean audio() {
            return data.getBoolean(KEY_AUDIO, DEFAULT_AUDIO);
        }

        public boolean video() {
            return data.getBoolean(KEY_VIDEO, DEFAULT_VIDEO);
        }

        public VideoModule.Profile videoProfile() {
            // Stored with putSerializable, so it is read back with a generic get and a cast; an
            // absent key gives the default profile.
            VideoModule.Profile videoProfile = (VideoModule.Profile) data.get(KEY_VIDEO_PROFILE);
            return videoProfile == null ? DEFAULT_VIDEO_PROFILE : videoProfile;
        }

        public int videoFramerate() {
            return data.getInt(KEY_VIDEO_FRAMERATE, DEFAULT_VIDEO_FRAMERATE);
        }

        public ScreenshareModule.Profile shareProfile() {
            ScreenshareModule.Profile videoProfile = (ScreenshareModule.Profile) data.get(KEY_SHARE_PROFILE);
            return videoProfile == null ? DEFAULT_SHARE_PROFILE : videoProfile;
        }

        public int uidType() {
            return data.getInt(KEY_UID_TYPE, DEFAULT_UID_TYPE);
        }

        /**
         * The setters below write one key each and return this, so calls can be chained.
         */
        public Parameters cameraZoom(float factor) {
            data.putFloat(KEY_CAMERA_ZOOM, factor);
            return this;
        }

        public Parameters cameraFlash(boolean enabled) {
            data.putBoolean(KEY_CAMERA_FLASH, enabled);
            return this;
        }

        public Parameters cameraAutofocus(boolean enabled) {
            data.putBoolean(KEY_CAMERA_AUTOFOCUS, enabled);
            return this;
        }

        public Parameters cameraStabilization(boolean enabled) {
            data.putBoolean(KEY_CAMERA_STABILIZATION, enabled);
            return this;
        }

        public Parameters cameraEffect(String effect) {
            data.putString(KEY_CAMERA_EFFECT, effect);
            return this;
        }

        public Parameters cameraSource(VideoModule.CameraSource cameraSource) {
            data.putParcelable(KEY_CAMERA_SOURCE, cameraSource);
            return this;
        }

        public Parameters audio(boolean audio) {
            data.putBoolean(KEY_AUDIO, audio);
            return this;
        }

        public Parameters video(boolean video) {
            data.putBoolean(KEY_VIDEO, video);
            return this;
        }

        public Parameters uidType(int uidType) {
            data.putInt(KEY_UID_TYPE, uidType);
            return this;
        }

        public Parameters videoProfile(VideoModule.Profile videoProfile) {
            data.putSerializable(KEY_VIDEO_PROFILE, videoProfile);
            return this;
        }

        public Parameters videoFramerate(int framerate) {
            data.putInt(KEY_VIDEO_FRAMERATE, framerate);
            return this;
        }

        public Parameters shareProfile(ScreenshareModule.Profile videoProfile) {
            data.putSerializable(KEY_SHARE_PROFILE, videoProfile);
            return this;
        }

        @Override
        public String toString() {
            // Shows only the keys that were set explicitly, not the defaults.
            return data.toString();
        }
    }

    /**
     * Type of remote connection
     */

    public enum RemoteType {
        /**
         * Held until updateStatus() receives ACTIVE_WEBRTC or ACTIVE_DRIVER.
         */
        UNKNOWN,
        /**
         * Remote is a WebRTC endpoint
         */
        WEBRTC,

        /**
         * Remote is a driver endpoint
         */
        DRIVER
    }

    /**
     * The call type.
     */
    public enum Type {
        /**
         * A call of unknown type.
         */
        UNKNOWN,

        /**
         * The call is an outbound call.
         */
        CALL_OUTBOUND,

        /**
         * The call is an inbound call.
         */
        CALL_INBOUND,

        /**
         * The call is a conference call with type moderator.
         */
        CONFERENCE_HOST,

        /**
         * The call is a conference call with type client.
         */
        CONFERENCE_ATTENDEE
    }

    /**
     * The current call status.
     */
    public enum Status {
        /**
         * Call is being created.
         * <p>
         * The native ID is not assigned yet.
         */
        CREATING,

        /**
         * Call is ringing.
         * <p>
         * An incoming call can be accepted or denied during this status.
         */
        RINGING,

        /**
         * Call is proceeding.
         */
        PROCEEDING,

        /**
         * Call is active.
         */
        ACTIVE,

        /**
         * Call has ended.
         * <p>
         * To know why the call transitioned here, take a look at the {@link net.midanex.sdk.Call#endReason} attribute.
         */
        ENDED
    }

    /**
     * The reason why the call has ended
     */
    public enum EndReason {
        /**
         * LOCAL is set only when LOCAL_ENDED follows a hangup or deny request; REMOTE and
         * DEAD_PARTY come from their own native codes.
         */
        LOCAL, REMOTE, DEAD_PARTY, UNEXPECTED
    }

    /**
     * Representation of a call control.
     */
    public enum Control {
        /**
         * Starts a voice or video call.
         */
        START(0x4100),
        STARTNOVIDEO(0x41F0),
        /**
         * Stops a voice or video call.
         */
        STOP(0x4200),
        /**
         * Starts a video call.
         */
        STARTVIDEO(0x4300),
        /**
         * Stops the current video stream.
         */
        STOPVIDEO(0x4400),
        /**
         * Joins a audio/video conference call.
         */
        JOIN(0x4500),
        SWITCH(0x4600),
        /**
         * Set SD Profile.
         */
        PROFILESD(0x4700),
        /**
         * Set MD Profile.
         */
        PROFILEMD(0x4800),
        /**
         * Set HD Profile.
         */
        PROFILEHD(0x4900),
        /**
         * Lock user defined profile.
         */
        LOCKPROFILE(0x4980),
        /**
         * Unlock user defined profile.
         */
        UNLOCKPROFILE(0x4990),
        /**
         * Hold a call.
         */
        HOLD(0x4A00),
        /**
         * Resume from hold.
         */
        RESUME(0x4B00),
        STARTSHARE(0x4C00),
        STOPSHARE(0x4D00),
        STOPRECORD(0x4E3B),
        PAUSERECORD(0x4E3C),
        RESUMERECORD(0x4E3D),
        BOOKMARK(0x4E3E);

        /**
         * Numeric code sent to the native layer for this control.
         */
        private final int value;

        Control(int value) {
            this.value = value;
        }

        /**
         * Static accessor used by the JNI implementation to turn a control into its code just
         * before sending.
         */
        public static int getValue(Control node) {
            return node.value;
        }
    }
}
