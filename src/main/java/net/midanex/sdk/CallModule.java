/*
 * Starts outbound, mirroring and meeting-point calls, and routes native call events into the
 * single current Call held in the shared call field. Each public create or mirroring overload goes
 * through a private _create or _mirroring. That method throws on null arguments and returns
 * quietly when there is no user or a Preconditions check fails. Otherwise it stores a new Call
 * before asking the Native interface to start it. The handle* methods are fed by the native layer:
 * handle can build the Call on a CALL_CREATED event and binds its id, while the others forward
 * audio, video and share changes to the Call's submodules only when enforceCall accepts it.
 */
package net.midanex.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.midanex.sdk.event.call.ProgressivexStopEvent;
import net.midanex.sdk.internal.Constants;
import net.midanex.sdk.internal.Preconditions;
import net.midanex.sdk.internal.RtccExceptions;
import net.midanex.sdk.util.Input;
import net.midanex.sdk.util.OldLogger;

public class CallModule {
    private static final OldLogger log = OldLogger.get(OldLogger.Internal.CALL);
    /**
     * The one current call: null until a create, mirroring or CALL_CREATED event sets it, and null
     * again after reset. Every handle* method reads it.
     */
    @Nullable
    Call call;
    @NonNull
    private final Rtcc rtcc;
    @NonNull
    final Native nativeInterface;

    public CallModule(@NonNull Rtcc rtcc, @NonNull Native nativeInterface) {
        this.rtcc = rtcc;
        this.nativeInterface = nativeInterface;
    }

    /**
     * Calls whoever the logged-in user is bound to, using the user's own identifier: a SixDigits
     * user dials its pin, an External user its uid. Checks run in order: null parameters (throws),
     * no user, user type, CONNECTED status, existing call. Any failure after the first just
     * returns.
     */
    private void _create(@Nullable Call.Parameters parameters) {
        log.d("create(parameters=%s)", parameters);
        if (parameters == null) {
            throw RtccExceptions.newNullPointerException("[parameters] must not be null");
        }

        final User user;
        if ((user = rtcc.user()) == null) {
            return;
        }

        // Only SixDigits and External users get past this check, and the two branches below cover
        // exactly those types.
        if (!Preconditions.enforceUserType(log, user, User.SixDigits.class, User.External.class)) {
            return;
        }

        if (!Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) {
            return;
        }

        if (!Preconditions.enforceNoCall(log, rtcc)) {
            return;
        }

        if (user instanceof User.SixDigits) {
            final String calleeUid = ((User.SixDigits) user).pin();

            // The Call is stored before the native request, so events arriving for it reach handle
            // with call already set instead of being dropped.
            call = new Call(rtcc, this, Call.Native.JNI, calleeUid, Call.Type.CALL_OUTBOUND, parameters);
            nativeInterface.callSixDigits(calleeUid);

        } else if (user instanceof User.External) {
            final String calleeUid = ((User.External) user).uid();

            call = new Call(rtcc, this, Call.Native.JNI, calleeUid, Call.Type.CALL_OUTBOUND, parameters);
            nativeInterface.call(calleeUid);
        }
    }

    /**
     * Starts a mirroring session as a CONFERENCE_HOST call with the fixed callee string
     * "mirroring". Unlike _create, any user type is accepted as long as some user exists.
     */
    private void _mirroring(@Nullable Call.Parameters parameters) {
        log.d("mirroring(parameters=%s)", parameters);
        if (parameters == null) {
            throw RtccExceptions.newNullPointerException("[parameters] must not be null");
        }

        if (rtcc.user() == null) {
            return;
        }

        if (!Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) {
            return;
        }

        if (!Preconditions.enforceNoCall(log, rtcc)) {
            return;
        }

        call = new Call(rtcc, this, Call.Native.JNI, "mirroring", Call.Type.CONFERENCE_HOST, parameters);
        nativeInterface.callMirroring();
    }

    /**
     * Bridge to the native call layer. Each method maps one-to-one to a Jni entry point and
     * returns its boolean, but only the meeting-point path in this class looks at the result.
     */
    @SuppressWarnings("UnusedReturnValue")
    public interface Native {
        boolean call(@SuppressWarnings("NullableProblems") @NonNull String calleeExternalUid);

        boolean callAttendee(
            @SuppressWarnings("NullableProblems") @NonNull String accessCode
        );

        boolean callExternal(@SuppressWarnings("NullableProblems") @NonNull String calleeExternalUid);

        boolean callHost(@SuppressWarnings("NullableProblems") @NonNull String accessKey);

        boolean callMirroring();

        boolean callSixDigits(@SuppressWarnings("NullableProblems") @NonNull String calleeExternalUid);

        /**
         * Default implementation that forwards straight to Jni on the caller's thread.
         */
        Native JNI = new Native() {
            @Override
            public boolean call(@NonNull String calleeExternalUid) {
                return Jni.nCreateCall(calleeExternalUid);
            }

            @Override
            public boolean callAttendee(@NonNull String accessCode) {
                return Jni.nCreateCallAttendee(accessCode);
            }

            @Override
            public boolean callExternal(@NonNull String calleeExternalUid) {
                return Jni.nCreateCallExternal(calleeExternalUid);
            }

            @Override
            public boolean callHost(@NonNull String accessKey) {
                return Jni.nCreateCallHost(accessKey);
            }

            @Override
            public boolean callMirroring() {
                return Jni.nCreateCallMirroring();
            }

            @Override
            public boolean callSixDigits(@NonNull String calleeExternalUid) {
                return Jni.nCreateCallSixDigits(calleeExternalUid);
            }
        };
    }

    /**
     * Passes default Parameters, so the null-parameters throw in _create cannot fire from this
     * overload.
     */
    public void create() {
        _create(new Call.Parameters());
    }

    /**
     * Handles a call event coming from the native layer.
     */
    public void handle(int api, int id, int status, String number) {
        // Binds the native id to the current call: -1 marks a call created locally but not yet
        // seen by native code, so the first event's id is adopted. Example: call.id is -1 and an
        // event arrives with id 7, so call.id becomes 7; a later event with id 8 is logged and
        // dropped.
        if (call != null) {
            final int callId = call.id;
            if (callId == -1) {
                call.id = id;

            } else if (callId != id) {
                log.e("Wrong call id, expected [%d] but has [%d]", id, call.id);
                return;
            }
        }

        // A non-null call skips this block even when api is CALL_CREATED; the event is then
        // applied to the existing call.
        if (call == null) {
            // Only a creation event may start a new call
            if (api != Constants.Call.CALL_CREATED) {
                log.w("A [call] must exist");
                return;
            }

            // Covers a call that native code created without a local create; the Call is built
            // from the event's id and number, and created() then runs in the switch below.
            call = new Call(rtcc, this, Call.Native.JNI, id, number);

        }

        switch (api) {
            case Constants.Call.CALL_CREATED:
                call.created(id, status, number);
                break;

            case Constants.Call.SIP_ID:
                call.updateSipId(number);
                break;

            case Constants.Call.CONFERENCE_TRANSLATION:
                // Only the low eight bits of status are passed, together with the sentence text
                // carried in number.
                call.liveTranslationNewSentenceCallback.newSentence(number, status & 0xFF);
                break;

            case Constants.Call.REMOTECAPS:
                // Bit test: all bits of the flag must be set in status. Any other value turns NGA
                // SVG and SVG annotation off.
                if ((status & Constants.Call.CALL_CAPABILITIES_NGASVG) == Constants.Call.CALL_CAPABILITIES_NGASVG) {
                    call.setUseNgaSVG(true);
                    call.activateSvgAnnotation();

                } else {
                    call.setUseNgaSVG(false);
                    call.deactivateSvgAnnotation();
                }
                break;

            case Constants.Call.CALL_STATUS:
                // Recording states are routed to the recording module
                if (status == Constants.CallStatus.RECORD_STARTED
                    || status == Constants.CallStatus.RECORD_PAUSED
                    || status == Constants.CallStatus.RECORD_STOPPED
                ) {
                    call.conferenceModule.recordingModule.handle(status);

                } else {
                    call.updateStatus(status);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Like every handle* method below, this does nothing unless enforceCall accepts the current
     * call.
     */
    public void handleAudio(boolean isAudioActive) {
        if (!Preconditions.enforceCall(log, call)) {
            return;
        }

        if (isAudioActive) {
            call.audioModule.onStart();

        } else {
            call.audioModule.onStop();
        }
    }

    public void handleAudioFrameLength(int milli) {
        if (!Preconditions.enforceCall(log, call)) {
            return;
        }

        call.audioModule.setFrameLength(milli);
    }

    public void handleAudioFrequency(int frequency) {
        if (!Preconditions.enforceCall(log, call)) {
            return;
        }

        call.audioModule.setFrequency(frequency);
    }

    /**
     * Turns a share start or stop with a direction into the screenshare module's sending and
     * receiving flags. BOTH sets both flags, and an unknown api or direction changes nothing.
     */
    public void handleShareStartStop(int api, int shareDirection) {
        if (!Preconditions.enforceCall(log, call)) {
            return;
        }

        switch (api) {
            case Constants.Call.SHARE_START:
                switch (shareDirection) {
                    case Constants.Direction.BOTH:
                        call.screenshareModule.updateReceivingStatus(true);
                        call.screenshareModule.updateSendingStatus(true);
                        break;

                    case Constants.Direction.SEND:
                        call.screenshareModule.updateSendingStatus(true);
                        break;

                    case Constants.Direction.RECV:
                        call.screenshareModule.updateReceivingStatus(true);
                        break;

                    default:
                        break;
                }
                break;

            case Constants.Call.SHARE_STOP:
                // A ProgressivexStopEvent is posted on every SHARE_STOP before the direction is
                // examined, even when the direction is not recognised.
                rtcc.bus.post(new ProgressivexStopEvent());
                switch (shareDirection) {
                    case Constants.Direction.BOTH:
                        call.screenshareModule.updateReceivingStatus(false);
                        call.screenshareModule.updateSendingStatus(false);
                        break;

                    case Constants.Direction.SEND:
                        call.screenshareModule.updateSendingStatus(false);
                        break;

                    case Constants.Direction.RECV:
                        call.screenshareModule.updateReceivingStatus(false);
                        break;

                    default:
                        break;
                }
                break;

            default:
                break;
        }
    }

    public void handleVideoProfile(int videoProfile) {
        if (!Preconditions.enforceCall(log, call)) {
            return;
        }

        call.videoModule.updateProfile(videoProfile);
    }

    /**
     * Unlike share handling, BOTH maps to one updateStatus call rather than separate sending and
     * receiving updates. Any api other than VIDEO_START or VIDEO_STOP is ignored.
     */
    public void handleVideoStartStop(int api, int videoDirection) {
        if (!Preconditions.enforceCall(log, call)) {
            return;
        }

        if (api == Constants.Call.VIDEO_START || api == Constants.Call.VIDEO_STOP) {
            final boolean isStart = api == Constants.Call.VIDEO_START;

            switch (videoDirection) {
                case Constants.Direction.BOTH:
                    call.videoModule.updateStatus(isStart);
                    break;

                case Constants.Direction.SEND:
                    call.videoModule.updateSendingStatus(isStart);
                    break;

                case Constants.Direction.RECV:
                    call.videoModule.updateReceivingStatus(isStart);
                    break;

                default:
                    break;
            }
        }
    }

    public void mirroring() {
        _mirroring(new Call.Parameters());
    }

    public void create(Call.Parameters parameters) {
        _create(parameters);
    }

    public void mirroring(Call.Parameters parameters) {
        _mirroring(parameters);
    }

    public void create(String calleeUid) {
        _create(calleeUid, new Call.Parameters());
    }

    public void create(String calleeUid, Call.Parameters parameters) {
        _create(calleeUid, parameters);
    }

    public void create(MeetingPoint meetingPoint) {
        _create(meetingPoint, new Call.Parameters());
    }

    public void create(MeetingPoint meetingPoint, Call.Parameters parameters) {
        _create(meetingPoint, parameters);
    }

    /**
     * Calls a given uid, with rules that depend on the user type. Internal users may call any
     * valid uid, and parameters.uidType picks the native entry: 0 goes to call, 1 to callExternal.
     * SixDigits and External users may only call their own pin or uid; for example, a SixDigits
     * user with pin 123456 passing 654321 is logged and refused.
     */
    private void _create(@Nullable String calleeUid, @Nullable Call.Parameters parameters) {
        log.d("create(uid=%s, parameters=%s)", calleeUid, parameters);
        if (calleeUid == null) {
            throw RtccExceptions.newNullPointerException("[uid] must not be null");
        }

        if (parameters == null) {
            throw RtccExceptions.newNullPointerException("[parameters] must not be null");
        }

        // The format check runs before any user or status check, so a malformed uid is rejected
        // even when there is no user or no connection.
        if (!Input.UID.isValid(calleeUid)) {
            log.e("[uid] must be [%s] but is [%s]", Input.UID, calleeUid);
            return;
        }

        final User user;
        if ((user = rtcc.user()) == null) {
            return;
        }

        if (!Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) {
            return;
        }

        if (!Preconditions.enforceNoCall(log, rtcc)) {
            return;
        }

        if (user instanceof User.Internal) {
            call = new Call(rtcc, this, Call.Native.JNI, calleeUid, Call.Type.CALL_OUTBOUND, parameters);

            final int uidType = parameters.uidType();
            switch (uidType) {
                case 0:
                    nativeInterface.call(calleeUid);
                    break;

                case 1:
                    nativeInterface.callExternal(calleeUid);
                    break;

                default:
                    log.e("Unknown [uidType] defined in parameters [%d]", uidType);
                    break;
            }

        } else if (user instanceof User.SixDigits) {
            final String callerPin = ((User.SixDigits) user).pin();

            if (!calleeUid.equals(callerPin)) {
                log.e("[SixDigits] user only allowed to call its pin [%s]", callerPin);
                return;
            }

            call = new Call(rtcc, this, Call.Native.JNI, callerPin, Call.Type.CALL_OUTBOUND, parameters);
            nativeInterface.callSixDigits(callerPin);

        } else if (user instanceof User.External) {
            final String callerUid = ((User.External) user).uid();

            if (!calleeUid.equals(callerUid)) {
                log.e("[External] user only allowed to call its parent [%s]", callerUid);
                return;
            }

            call = new Call(rtcc, this, Call.Native.JNI, calleeUid, Call.Type.CALL_OUTBOUND, parameters);
            nativeInterface.call(calleeUid);

        } else {
            // Reached for any user type other than the three above; no Call is stored and no
            // native call is made.
            log.e("Invalid user type [%s]", user.getClass().toString());
        }
    }

    /**
     * Joins a meeting point as host or attendee depending on mp.isHost(). A null mp, id or
     * parameters throws before any status check, and the meeting point must be CREATED or HOSTED.
     * Here the native boolean result is used: when the request is refused, the Call just stored is
     * moved straight to LOCAL_ENDED.
     */
    private void _create(@Nullable MeetingPoint mp, @Nullable Call.Parameters parameters) {
        log.d("create(mp=%s, parameters=%s)", mp, parameters);
        if (mp == null) {
            throw RtccExceptions.newNullPointerException("[mp] must not be null");
        }

        final String mpid = mp.id();
        if (mpid == null) {
            throw RtccExceptions.newNullPointerException("[mpid] must not be null");
        }

        if (parameters == null) {
            throw RtccExceptions.newNullPointerException("[parameters] must not be null");
        }

        if (!Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) {
            return;
        }

        if (!Preconditions.enforceMeetingPointStatus(
                log,
                mp,
                MeetingPoint.Status.CREATED,
                MeetingPoint.Status.HOSTED
        )) {
            return;
        }

        if (!Preconditions.enforceNoCall(log, rtcc)) {
            return;
        }

        if (mp.isHost()) {
            if (log.d()) {
                log.d("call(mpid=%s, parameters=%s) as host", mpid, parameters);
            }

            call = new Call(rtcc, this, Call.Native.JNI, mpid, Call.Type.CONFERENCE_HOST, parameters);
            if (!nativeInterface.callHost(mpid)) {
                call.updateStatus(Constants.CallStatus.LOCAL_ENDED);
            }

        } else {
            if (log.d()) {
                log.d("call(mpid=%s, parameters=%s) as attendee", mpid, parameters);
            }

            call = new Call(rtcc, this, Call.Native.JNI, mpid, Call.Type.CONFERENCE_ATTENDEE, parameters);
            if (!nativeInterface.callAttendee(mpid)) {
                call.updateStatus(Constants.CallStatus.LOCAL_ENDED);
            }
        }
    }

    @Nullable
    public Call get() {
        return call;
    }

    /**
     * Only drops the reference; no native call is ended and no status is sent here.
     */
    public void reset() {
        call = null;
    }

    @NonNull
    public Rtcc rtcc() {
        return rtcc;
    }
}
