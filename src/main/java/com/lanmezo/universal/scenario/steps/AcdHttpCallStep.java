/*
 * Queues for an agent through the guest HTTP API: execute sends the request with this step as
 * callback, and the answer arrives either through that callback or as an incoming-request
 * data-channel message. Both paths rebuild the stored request; a non-pending status interrupts the
 * step, otherwise the request is posted on the rtcc bus. Interrupting cancels the stored request
 * over HTTP and clears it before the base interrupt runs.
 */
package com.lanmezo.universal.scenario.steps;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.universal.Universal;
import com.lanmezo.universal.guest.AgentHttpAcd;
import com.lanmezo.universal.guest.HttpAcdRequest;
import com.lanmezo.universal.guest.UniversalGuest;
import com.lanmezo.universal.model.Moshi;
import com.lanmezo.universal.model.Session;
import com.lanmezo.universal.scenario.Scenario;

import net.midanex.sdk.event.datachannel.DataChannelOutOfBandEvent;

public class AcdHttpCallStep extends AcdCallStep implements UniversalGuest.RequestAgentCallback, UniversalGuest.CancelAgentCallback {

    private static final String PREFIX_INCOMING_REQUEST = "@INCOMING_REQUEST@";

    @NonNull
    private final String partner;
    /**
     * Null until the first answer arrives and again after a cancel; agentRequest exposes it.
     */
    @Nullable
    private HttpAcdRequest httpAcdRequest;

    public AcdHttpCallStep(@NonNull Session session, @NonNull String partner) {
        super(session);
        this.partner = partner;
    }

    @Override
    public void onCancelAgentError() {
    }

    @Override
    public void onCancelAgentSuccess() {
    }

    @Override
    public void execute() {
        super.execute();
        Session session = session();
        Universal.guest().requestAgent(session, partner, this);
    }

    @Override
    public void interrupt() {
        // Cleared after cancelling so a repeated interrupt sends no second cancel.
        if (httpAcdRequest != null) {
            Session session = session();
            Universal.guest().cancelAgent(session, httpAcdRequest, this);
            httpAcdRequest = null;
        }
        super.interrupt();
    }

    @Override
    public void onDataChannelMessage(@NonNull DataChannelOutOfBandEvent event) {
        // The base class handles ACD info and call requests first; the payload is then checked
        // again for this class's own prefix.
        super.onDataChannelMessage(event);
        byte[] payload = event.payload();
        if (payload == null) {
            return;
        }
        String payloadString = new String(payload);
        if (payloadString.startsWith(PREFIX_INCOMING_REQUEST)) {
            // Text after the prefix is parsed as JSON into the result data; a null parse result is
            // dropped.
            AgentHttpAcd.Result.Data data = Moshi.fromJson(AgentHttpAcd.Result.Data.class, payloadString.substring(PREFIX_INCOMING_REQUEST.length()));
            if (data != null) {
                handleHttpAgentRequestResponse(data);
            }
        }
    }

    @Override
    public void onRequestAgentSuccess(@NonNull AgentHttpAcd.Result.Data data) {
        handleHttpAgentRequestResponse(data);
    }

    private void handleHttpAgentRequestResponse(@NonNull AgentHttpAcd.Result.Data data) {
        // Stored before the status check so that the interrupt below finds it and cancels that
        // same request.
        httpAcdRequest = new HttpAcdRequest(data.id, data.partner, data.estimatedTime, data.status);
        if (!httpAcdRequest.isPending()) {
            interrupt();
            return;
        }
        rtcc.bus().post(httpAcdRequest);
    }

    @Override
    public void onRequestAgentError() {
        Universal.logger().e("onRequestAgentError");
        interrupt();
    }

    @Nullable
    public HttpAcdRequest agentRequest() {
        return httpAcdRequest;
    }

    @Override
    public void onBind(@NonNull Scenario scenario) {
        super.onBind(scenario);
    }

    @Override
    public void cancelAcd() {
        interrupt();
    }
}
