/*
 * Base for steps that wait for a call routed by an ACD. Execute sets presence online, then
 * incoming data-channel messages and meeting-point events drive the step until a call starts.
 * Out-of-band messages tagged as ACD info get a reply with the local user's info, and call
 * requests carry a meeting-point id that is joined as attendee. An accepted meeting-point request
 * places the call, and a ringing call is accepted automatically. The static factory picks an HTTP
 * or RTCC subclass from the session, and each failure path ends in interrupt.
 */
package com.lanmezo.universal.scenario.steps;

import android.text.TextUtils;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.lanmezo.common.DataChannelAction;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.internal.api.Presence;
import com.lanmezo.universal.internal.model.DataChannelParser;
import com.lanmezo.universal.model.Session;

import net.midanex.sdk.event.Event;
import net.midanex.sdk.event.call.StatusEvent;
import net.midanex.sdk.event.datachannel.DataChannelOutOfBandEvent;
import net.midanex.sdk.event.meetingpoint.ErrorEvent;
import net.midanex.sdk.event.meetingpoint.RequestEvent;

import org.json.JSONObject;

public abstract class AcdCallStep extends CallStep {

    private static final String TAG = "AcdCallStep";

    private static final String PREFIX_ACD_INFO = "@ACD@INFO";
    private static final String PREFIX_CALL_REQUEST = "@CALL_REQUEST@";

    public AcdCallStep(@NonNull Session session) {
        super(session);
    }

    public void cancelAcd() {
        interrupt();
    }

    /**
     * Subclasses call this first so presence is online before they queue for an agent.
     */
    @CallSuper
    @Override
    public void execute() {
        rtcc.presence().set(Presence.ONLINE.ordinal());
    }

    @CallSuper
    @Override
    public void onDataChannelMessage(@NonNull DataChannelOutOfBandEvent event) {
        byte[] payload = event.payload();
        if (payload == null) {
            return;
        }
        // Bytes are decoded with the platform default charset; only the prefix decides which
        // handler runs, and other messages are ignored here.
        String payloadString = new String(payload);
        if (payloadString.startsWith(PREFIX_ACD_INFO)) {
            handleAcdInfo(event);
        } else if (payloadString.startsWith(PREFIX_CALL_REQUEST)) {
            handleCallRequest(payloadString);
        }
    }

    /**
     * Acknowledges the message before checking the sender, so a message with no uid is still acked
     * but gets no reply. The reply reuses the ACD info prefix followed by the JSON of the user
     * info and goes only to the sender's uid.
     */
    private void handleAcdInfo(DataChannelOutOfBandEvent event) {
        event.ack(event.id());
        String uid = event.uid();
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        DataChannelParser.UserInfo userInfo = new DataChannelParser.UserInfo(Universal.context(), session());
        String data = PREFIX_ACD_INFO + userInfo.toJson();
        rtcc.dataChannel().send(data.getBytes(), 0L, uid);
    }

    private void handleCallRequest(String payload) {
        try {
            // Everything after the prefix must be a JSON object with a string "mpi"; for example
            // "@CALL_REQUEST@{\"mpi\":\"x\"}" joins meeting point x. Malformed JSON or a missing
            // key lands in the catch and interrupts the step.
            JSONObject payloadJson = new JSONObject(payload.substring(PREFIX_CALL_REQUEST.length()));
            String mpi = payloadJson.getString("mpi");
            rtcc.meetingPoint().asAttendee(mpi).join();
        } catch (Exception e) {
            Universal.logger().e(e);
            interrupt();
        }
    }

    @Override
    @Event
    public final void onCallStatusEvent(@NonNull StatusEvent event) {
        super.onCallStatusEvent(event);
        switch (event.status()) {
            case RINGING:
                // auto accept
                accept(event.call());
                break;
        }
    }

    /**
     * Any meeting-point error ends the step.
     */
    @Event
    public void onMeetingPointErrorEvent(ErrorEvent e) {
        Universal.logger().e(e.message());
        interrupt();
    }

    @Event
    public void onMeetingPointRequestEvent(RequestEvent e) {
        // INVITE has no break: after accepting the inviter (when a uid is present) it falls into
        // ACCEPT and places the call on the same meeting point.
        switch (e.type()) {
            case INVITE:
                String uid = e.uid();
                if (uid != null) {
                    e.meetingPoint().accept(uid);
                }
            case ACCEPT:
                call(e.meetingPoint());
                break;
        }
    }

    /**
     * Final and empty, so data-channel actions are ignored by every ACD step.
     */
    @Override
    public final void onDataChannelAction(@NonNull DataChannelAction action) {

    }

    @NonNull
    public static AcdCallStep with(@NonNull Session session) {
        String partner = session.usecase.partner();
        if (!TextUtils.isEmpty(partner)) {
            return new AcdHttpCallStep(session, partner);
        }
        long mask = session.config.acdMask();
        long value = session.config.acdValue();
        return new AcdRtccCallStep(session, mask, value);
    }
}
