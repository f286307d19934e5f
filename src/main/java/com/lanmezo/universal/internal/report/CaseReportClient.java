/*
 * Turns session, call and notification events into PATCH requests on a remote case report, each
 * built from a CaseReport payload. Every request picks credentials by role: a host uses the
 * current agent's environment and bearer token through patch, while guests and attendees use the
 * session's environment and config hash through patchExternal. Requests go to Requests.enqueue,
 * except patchCaseReport, which enqueues its own call. Entry points taking a Session, other than
 * onReferenceFetchedAsHost and patchCaseReport, return without sending when the case report id is
 * empty. No state is kept between calls; each one reads the session and Universal.agent() afresh.
 */
package com.lanmezo.universal.internal.report;

import android.location.Location;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lanmezo.common.MyVideoProducer;
import com.lanmezo.session.Reference;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.agent.Agent;
import com.lanmezo.universal.api.Apis;
import com.lanmezo.universal.api.Environment;
import com.lanmezo.universal.api.Headers;
import com.lanmezo.universal.fcm.messages.GuestReady;
import com.lanmezo.universal.internal.messaging.Message;
import com.lanmezo.universal.internal.model.RemoteState;
import com.lanmezo.universal.internal.ui.ScreenCastOverlay;
import com.lanmezo.universal.internal.ui.videoplayer.VideoProducerExtensionsKt;
import com.lanmezo.universal.internal.view.CallButton;
import com.lanmezo.universal.internal.view.MyVideoProducerCameraView;
import com.lanmezo.universal.model.Session;

import net.midanex.sdk.Call;
import net.midanex.sdk.RecordingModule;
import net.midanex.sdk.User;
import net.midanex.sdk.VideoModule;
import net.midanex.sdk.VideoProducer;
import net.midanex.sdk.event.call.StatusEvent;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Callback;
import retrofit2.Response;

public class CaseReportClient {

    /**
     * Sends the user's location. A host sends through the agent; a guest or attendee is marked on
     * the report and sends through the session. Any other role sends nothing.
     */
    public static void reportUserLocation(@NonNull Session session, @NonNull Location location) {
        String caseReportId = session.caseReportId();
        if (TextUtils.isEmpty(caseReportId)) {
            return;
        }
        // The USER_LOCATION report is built before the role is known so that every branch can mark
        // and send the same object.
        CaseReport report = CaseReport.Data.State.USER_LOCATION.report();
        // Host branch: with no current agent the location is dropped, and the early return keeps
        // the host off the external endpoint.
        if (session.config.role() == Session.Role.HOST) {
            Agent agent = Universal.agent().get();
            if (agent == null) {
                return;
            }
            Requests.enqueue(get(agent.environment()).patch(Headers.Authorization.Bearer.with(agent.token()), caseReportId, report.asHost().location(location)));
            return;
        }
        if (session.config.role() == Session.Role.GUEST) {
            // The result of asGuest is not used; the call is made on the same report that is then
            // sent with the location.
            report.asGuest();
        } else if (session.config.role() == Session.Role.ATTENDEE) {
            report.asAttendee(session.config.invitation());
        } else {
            return;
        }
        Requests.enqueue(get(session.environment()).patchExternal(Headers.Authorization.TokenReference.with(session.config.hash()), caseReportId, report.location(location)));
    }

    /**
     * A pending consent is not reported, and a host never sends one because only the guest and
     * attendee branches reach the request.
     */
    public static void onConsentAction(@NonNull Session session, @NonNull Reference.UseCase.Consent consent) {
        String caseReportId = session.caseReportId();
        if (TextUtils.isEmpty(caseReportId) || consent.isPending()) {
            return;
        }
        // Any consent that is neither pending nor accepted is reported as CONSENT_DENIED.
        CaseReport.Data.State state = consent.isAccepted() ? CaseReport.Data.State.CONSENT_ACCEPTED : CaseReport.Data.State.CONSENT_DENIED;
        final CaseReport report = state.report();
        if (session.config.role() == Session.Role.GUEST) {
            report.asGuest();
        } else if (session.config.role() == Session.Role.ATTENDEE) {
            report.asAttendee(session.config.invitation());
        } else {
            return;
        }
        Requests.enqueue(get(session.environment()).patchExternal(Headers.Authorization.TokenReference.with(session.config.hash()), caseReportId, report));
    }

    /**
     * Does not check the case report id; whatever session.caseReportId() returns is used as the
     * path id. It sends nothing when there is no current agent.
     */
    public static void onReferenceFetchedAsHost(Session session) {
        Agent agent = Universal.agent().get();
        if (agent == null) {
            return;
        }
        Requests.enqueue(get(agent.environment()).patch(Headers.Authorization.Bearer.with(agent.token()), session.caseReportId(), CaseReport.referenceFetchedAsHost()));
    }

    /**
     * Dispatches the connection report by role. A role outside the three cases falls through the
     * switch and sends nothing.
     */
    public static void onConnected(@NonNull Session session, User user) {
        String caseReportId = session.caseReportId();
        if (TextUtils.isEmpty(caseReportId)) {
            return;
        }
        switch (session.config.role()) {
            case HOST: {
                onConnectedAsHost(user,caseReportId);
                break;
            }
            case GUEST: {
                onConnectedAsGuest(session,user,caseReportId);
                break;
            }
            case ATTENDEE: {
                onConnectedAsAttendee(session,user,caseReportId);
                break;
            }
        }
    }

    /**
     * Resolves the case report API for an environment. Host paths pass the agent's environment and
     * the other paths pass the session's.
     */
    @NonNull
    private static CaseReportApi get(@NonNull Environment environment) {
        return Apis.get(CaseReportApi.class, environment);
    }

    /**
     * The case report id comes from the GuestReady message rather than from a session, so no
     * empty-id check is made here.
     */
    public static void onGuestReadyReceived(@NonNull Agent agent, @NonNull GuestReady ready) {
        Requests.enqueue(get(agent.environment()).patch(Headers.Authorization.Bearer.with(agent.token()), ready.caseReportId(), CaseReport.notificationReceived()));
    }

    /**
     * Decline and accept share one sender and differ only in the payload.
     */
    public static void onGuestReadyDenied(@NonNull Agent agent, @NonNull GuestReady ready) {
        onCallAcceptOrDeny(agent, ready, CaseReport.callDeclined());
    }

    public static void onGuestReadyAccepted(@NonNull Agent agent, @NonNull GuestReady ready) {
        onCallAcceptOrDeny(agent, ready, CaseReport.callAccepted());
    }

    private static void onCallAcceptOrDeny(@NonNull Agent agent, @NonNull GuestReady ready, @NonNull CaseReport data) {
        Requests.enqueue(get(agent.environment()).patch(Headers.Authorization.Bearer.with(agent.token()), ready.caseReportId(), data));
    }

    /**
     * Reports a sent chat message. Its text is included only when the session allows chat content;
     * otherwise null is passed as the content.
     */
    public static void onMessageSent(@NonNull Session session, Message.Outgoing message) {
        String caseReportId = session.caseReportId();
        if (TextUtils.isEmpty(caseReportId)) {
            return;
        }
        CaseReport data = CaseReport.messageSent(session.reportChatContent() ? message.content() : null);
        // Only a host goes through the agent. Every other role, not just guest or attendee, uses
        // the external endpoint with no role marking.
        if (session.config.role() == Session.Role.HOST) {
            Agent agent = Universal.agent().get();
            if (agent == null) {
                return;
            }
            Requests.enqueue(get(agent.environment()).patch(Headers.Authorization.Bearer.with(agent.token()), caseReportId, data));
            return;
        }
        Requests.enqueue(get(session.environment()).patchExternal(Headers.Authorization.TokenReference.with(session.config.hash()), caseReportId, data));
    }

    /**
     * Maps a pressed call button to an action name and an optional state string, then reports them
     * for the session's role. Most states are the inverse of the current reading; for example,
     * with the flash on, FLASH reports "off". The call must be non-null, since its video module is
     * read before the button is checked.
     */
    public static void onUserAction(Session session, CallButton button, boolean remote, Call call, RemoteState remoteState) {
        String caseReportId = session.caseReportId();
        if (TextUtils.isEmpty(caseReportId)) {
            return;
        }
        // Both start null. A case that leaves action null causes nothing to be sent, while state
        // may stay null and still be sent with an action.
        String action = null, state = null;
        VideoModule module = call.video();
        VideoProducer producer = module.producer();
        switch (button) {
            case AUDIO_SOURCE: {
                action = "toggle-speaker";
                break;
            }
            case ERASE: {
                action = remote ? "remote-erase" : "erase";
                break;
            }
            // Only a remote geolocation press is reported; a local press leaves action null.
            case GEOLOCATION: {
                if (remote) {
                    action = "mobile-geoloc";
                }
                break;
            }
            case FLASH: {
                action = "remote-light";
                // Locally the flash counts as on only while video is sending from a camera view
                // that has its flash enabled; in every other case "on" is reported.
                state = (remote ? remoteState.isFlashEnabled() : (module.isSending() && producer instanceof MyVideoProducerCameraView && ((MyVideoProducerCameraView) producer).isFlashEnabled())) ? "off" : "on";
                break;
            }
            case HANGUP: {
                action = "hangup";
                break;
            }
            case MICRO: {
                action = remote ? "remote-sound" : "micro";
                // A muted microphone reports "on". For example, a local press with the recorder
                // muted sends action "micro" with state "on".
                state = (remote ? remoteState.isMuted() : call.audio().isRecorderMuted()) ? "on" : "off";
                break;
            }
            case SAVE_MEDIA: {
                // A local save press leaves action null and is not reported.
                action = remote ? "remote-save" : null;
                break;
            }
            case SCREENCAST: {
                action = remote ? "remote-screencast" : "screencast";
                // Remote screencast counts as active only when a screenshare is being received and
                // the remote state says it is sharing; locally it counts as active when the
                // screenshare producer is a ScreenCastOverlay.
                state = (remote ? (call.screenshare().isReceiving() && remoteState.isSharingScreen()) : (call.screenshare().producer() instanceof ScreenCastOverlay)) ? "off" : "on";
                break;
            }
            case SHARE_MEDIA: {
                action = "remote-picker";
                // "selecting" is reported when nothing is being shared. Remotely that means no
                // screenshare is received and the remote player is off; locally it means no
                // screenshare is sent and the producer is not a player view. Anything else reports
                // "off".
                state = (remote ? !(call.screenshare().isReceiving() || remoteState.isPlayerEnabled()) : !(call.screenshare().isSending() || VideoProducerExtensionsKt.isMyVideoProducerPlayerView(producer))) ? "selecting" : "off";
                break;

            }
            // Photo and picture shares are reported only for remote presses, always with state
            // "on".
            case SHARE_PHOTO: {
                action = remote ? "remote-photo" : null;
                state = remote ? "on" : null;
                break;
            }
            case SHARE_PICTURE: {
                action = remote ? "remote-gallery-picture" : null;
                state = remote ? "on" : null;
                break;
            }
            case SHARE_STOP: {
                action = "local-share";
                state = "off";
                break;
            }
            case SNAPSHOT: {
                action = remote ? "remote-snapshot" : "snapshot";
                state = "on";
                break;
            }
            // The state names the camera being switched to: a current FRONT source reports "rear"
            // and any other source reports "front". A local producer that is not a camera view
            // leaves state null, but the action is still sent.
            case VIDEO_SOURCE: {
                if (remote) {
                    state = remoteState.cameraSource() != VideoModule.CameraSource.FRONT ? "front" : "rear";
                } else if (producer instanceof MyVideoProducerCameraView) {
                    state = ((MyVideoProducerCameraView) producer).getSource() != VideoModule.CameraSource.FRONT ? "front" : "rear";
                }
                action = "toggle-camera";
                break;
            }
            case VIDEO: {
                // A local VIDEO press sends the same "pause" action as VIDEO_PAUSE_RESUME; only
                // the state source differs.
                action = remote ? "remote-video" : "pause";
                state = (remote ? remoteState.isCameraEnabled() : module.isSending()) ? "off" : "on";
                break;
            }
            case VIDEO_PAUSE_RESUME: {
                action = remote ? "remote-pause" : "pause";
                // Locally the video counts as paused only when it is sending and its producer is a
                // MyVideoProducer that reports paused.
                state = (remote ? remoteState.isCameraPaused() : (module.isSending() && producer instanceof MyVideoProducer && ((MyVideoProducer) producer).isPaused())) ? "off" : "on";
                break;
            }
            // The remote flag is ignored. "play" is reported when recording is paused or has not
            // started; otherwise "pause" is reported.
            case RECORDING_PAUSE_RESUME: {
                action = "local-record";
                RecordingModule recordingModule = call.conference().recording();
                state = recordingModule.isPaused() || !recordingModule.isStarted() ? "play" : "pause";
                break;
            }
            // Buttons without a case return here and send nothing.
            default:
                return;
        }
        // This guard drops the presses whose action stayed null.
        if (!TextUtils.isEmpty(action)) {
            onUserAction(session, action, state, caseReportId);
        }
    }

    /**
     * Routes an action report to the sender for the session's role. Any other role sends nothing.
     */
    private static void onUserAction(Session session, String action, String state, String caseReportId) {
        switch (session.config.role()) {
            case HOST: {
                onUserActionAsHost(action, state, caseReportId);
                break;
            }
            case GUEST: {
                onUserActionAsGuest(session,action, state,caseReportId);
                break;
            }
            case ATTENDEE: {
                onUserActionAsAttendee(session,action,state,caseReportId);
                break;
            }
            default:
                break;
        }
    }

    /**
     * If there is no current agent, the action is dropped without any report.
     */
    private static void onUserActionAsHost(String action, String state, String caseReportId) {
        Agent agent = Universal.agent().get();
        if (agent != null) {
            Requests.enqueue(get(agent.environment()).patch(Headers.Authorization.Bearer.with(agent.token()), caseReportId, CaseReport.actionHost(action, state)));
        }
    }

    private static void onUserActionAsGuest(Session session,String action,String state,String caseReportId) {
        Requests.enqueue(get(session.environment()).patchExternal(Headers.Authorization.TokenReference.with(session.config.hash()), caseReportId, CaseReport.actionGuest(action,state)));
    }

    /**
     * A null invitation is sent as "0", so the attendee payload always carries a value.
     */
    private static void onUserActionAsAttendee(Session session,String action, String state, String caseReportId) {
        String invitation = session.config.invitation();
        Requests.enqueue(
                get(session.environment())
                        .patchExternal(
                                Headers.Authorization.TokenReference.with(session.config.hash()),
                                caseReportId,
                                CaseReport.actionAttendee(action,state, invitation == null ? "0" : invitation)
                        )
        );
    }

    /**
     * Sends a caller-built JSON body as-is through the external endpoint, with no empty-id check.
     * It enqueues the Retrofit call directly, and its callbacks are empty, so both the response
     * and any failure are ignored.
     */
    public static void patchCaseReport(Session session, JSONObject jsonObject, String caseReportId) {
        get(session.environment())
                .patchExternal(
                        Headers.Authorization.TokenReference.with(session.config.hash()),
                        caseReportId,
                        jsonToRequestBody(jsonObject)
                )
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(retrofit2.Call<Void> call, Response<Void> response) {}

                    @Override
                    public void onFailure(retrofit2.Call<Void> call, Throwable t) {}
                });
    }

    /**
     * The body is the JSON object's string form, sent with a text/plain media type.
     */
    private static RequestBody jsonToRequestBody(JSONObject jsonObject){
        return RequestBody.create(MediaType.parse("text/plain"), jsonObject.toString());
    }

    /**
     * The attendee connection payload is built from the session as well as the user, unlike the
     * guest and host payloads.
     */
    private static void onConnectedAsAttendee(@NonNull Session session, User user, @NonNull String caseReportId) {
        Requests.enqueue(
                get(session.environment())
                        .patchExternal(
                                Headers.Authorization.TokenReference.with(session.config.hash()),
                                caseReportId,
                                CaseReport.connectedAsAttendee(session, user)
                        )
        );
    }

    private static void onConnectedAsGuest(@NonNull Session session, User user, @NonNull String caseReportId) {
        Requests.enqueue(
                get(session.environment())
                        .patchExternal(
                                Headers.Authorization.TokenReference.with(session.config.hash()),
                                caseReportId,
                                CaseReport.connectedAsGuest(user)
                        )
        );
    }

    /**
     * A host connection is reported only while an agent is current.
     */
    private static void onConnectedAsHost(User user, @NonNull String caseReportId) {
        Agent agent = Universal.agent().get();
        if (agent == null) {
            return;
        }
        Requests.enqueue(
                get(agent.environment())
                        .patch(
                                Headers.Authorization.Bearer.with(agent.token()),
                                caseReportId,
                                CaseReport.connectedAsHost(user)
                        )
        );
    }

    /**
     * Only ACTIVE and ENDED statuses produce a report; any other status falls through the switch.
     */
    public static void onCallStatusEvent(StatusEvent event, Session session) {
        String caseReportId = session.caseReportId();
        if (TextUtils.isEmpty(caseReportId)) {
            return;
        }
        switch (event.status()) {
            case ACTIVE: {
                onCallStatusActive(session, event.call(), caseReportId);
                break;
            }
            case ENDED: {
                onCallStatusEnded(session, event.call(), caseReportId);
                break;
            }
        }
    }

    /**
     * Routes the active-call report by role. Any other role sends nothing.
     */
    private static void onCallStatusActive(Session session, Call call, @NonNull String caseReportId) {
        switch (session.config.role()) {
            case HOST: {
                onCallStatusActiveAsHost(call, caseReportId);
                break;
            }
            case GUEST: {
                onCallStatusActiveAsGuest(session,call,caseReportId);
                break;
            }
            case ATTENDEE: {
                onCallStatusActiveAsAttendee(session,call,caseReportId);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Host and guest send the same callActive payload and differ only in credentials and
     * environment.
     */
    private static void onCallStatusActiveAsHost(Call call, @NonNull String caseReportId) {
        Agent agent = Universal.agent().get();
        if (agent == null) {
            return;
        }
        Requests.enqueue(
                get(agent.environment())
                        .patch(
                                Headers.Authorization.Bearer.with(agent.token()),
                                caseReportId,
                                CaseReport.callActive(call)
                        )
        );
    }

    private static void onCallStatusActiveAsGuest(Session session, Call call, @NonNull String caseReportId) {
        Requests.enqueue(
                get(session.environment())
                        .patchExternal(
                                Headers.Authorization.TokenReference.with(session.config.hash()),
                                caseReportId,
                                CaseReport.callActive(call)
                        )
        );
    }

    /**
     * The attendee payload also takes the session, which the host and guest variants do not
     * receive.
     */
    private static void onCallStatusActiveAsAttendee(Session session, Call call, @NonNull String caseReportId) {
        Requests.enqueue(
                get(session.environment())
                        .patchExternal(
                                Headers.Authorization.TokenReference.with(session.config.hash()),
                                caseReportId,
                                CaseReport.callActiveAsAttendee(session, call)
                        )
        );
    }

    /**
     * Routes the ended-call report by role. The host and guest payloads carry the call's end
     * reason, while the attendee payload is built from the session alone.
     */
    private static void onCallStatusEnded(Session session, Call call, @NonNull String caseReportId) {
        switch (session.config.role()) {
            case HOST: {
                onCallStatusEndedAsHost(call, caseReportId);
                break;
            }
            case GUEST: {
                onCallStatusEndedAsGuest(session, call, caseReportId);
                break;
            }
            case ATTENDEE: {
                onCallStatusEndedAsAttendee(session, caseReportId);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Without a current agent, the end of the call is not reported for the host.
     */
    private static void onCallStatusEndedAsHost(Call call, @NonNull String caseReportId) {
        Agent agent = Universal.agent().get();
        if (agent == null) {
            return;
        }
        Requests.enqueue(
                get(agent.environment())
                        .patch(
                                Headers.Authorization.Bearer.with(agent.token()),
                                caseReportId,
                                CaseReport.callEndedAsHost(
                                        call.endReason()
                                )
                        )
        );
    }

    private static void onCallStatusEndedAsGuest(Session session, Call call, @NonNull String caseReportId) {
        Requests.enqueue(
                get(session.environment())
                        .patchExternal(
                                Headers.Authorization.TokenReference.with(session.config.hash()),
                                caseReportId,
                                CaseReport.callEndedAsGuest(
                                        call.endReason()
                                )
                        )
        );
    }

    /**
     * The call is not passed here, so no end reason reaches the attendee report.
     */
    private static void onCallStatusEndedAsAttendee(Session session, @NonNull String caseReportId) {
        Requests.enqueue(
                get(session.environment())
                        .patchExternal(
                                Headers.Authorization.TokenReference.with(session.config.hash()),
                                caseReportId,
                                CaseReport.callEndedAsAttendee(session)
                        )
        );
    }
}
