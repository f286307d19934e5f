/*
 * Guest side of a code-based call. execute() asks the guest component to notify the agent and
 * registers this step as the callback. Success either starts a call to a known callee or leaves
 * the step waiting. Error interrupts the step. Call status events from the base class are also
 * handled here, so an incoming ringing call is accepted automatically.
 */
package com.lanmezo.universal.scenario.steps;

import androidx.annotation.NonNull;

import com.lanmezo.pratik.logs.Logger;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.guest.Calls;
import com.lanmezo.universal.guest.UniversalGuest;
import com.lanmezo.universal.model.Session;

import net.midanex.sdk.event.Event;
import net.midanex.sdk.event.call.StatusEvent;

/**
 * Guest side of a CODE usecase: tells the platform the guest is connected, which pushes a
 * guest-ready notification to the agent, then waits for the agent's call (or calls the callee when
 * the platform asks for it).
 */
public class GuestPincodeCallStep extends CallStep implements UniversalGuest.NotifyAgentCallback {

    private GuestPincodeCallStep(@NonNull Session session) {
        super(session);
    }

    @NonNull
    public static CallStep with(@NonNull Session session) {
        return new GuestPincodeCallStep(session);
    }

    @Override
    public void execute() {
        Logger.INSTANCE.d("execute() called", null);
        // The result comes back through the two NotifyAgentCallback methods below.
        Universal.guest().notifyAgent(session(), this);
    }

    @Override
    public void onNotifyAgentSuccess(@NonNull Calls.Action action) {
        // The notification can answer after the step was interrupted, and a late answer must not
        // start a call.
        if (!is(State.ACTIVE)) return;
        String calleeId = session().config.calleeId();
        // WAIT (or CALL without a known callee): the agent calls this guest.
        if (action == Calls.Action.CALL && calleeId != null) {
            // CALL needs a callee id from the config. Without one, the step falls back to waiting,
            // as it does for WAIT.
            call(calleeId);
        }
    }

    @Override
    public void onNotifyAgentError() {
        if (!is(State.ACTIVE)) return;
        Universal.logger().e("notifyAgent error");
        // Interrupting ends the step, since no agent was told the guest is ready.
        interrupt();
    }

    @Override
    @Event
    public void onCallStatusEvent(@NonNull StatusEvent event) {
        // The base class handles the status first, then this step adds its own reaction.
        super.onCallStatusEvent(event);
        // Only RINGING is handled here. Every other status is left to the base class.
        switch (event.status()) {
            case RINGING:
                // The agent's call is the one the guest is waiting for.
                accept(event.call());
                break;
        }
    }
}
