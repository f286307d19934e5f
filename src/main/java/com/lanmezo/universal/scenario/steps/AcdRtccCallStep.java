/*
 * Queues for an agent through the RTCC ACD service using a mask and value from the config, and
 * re-queues after connectivity comes back. Losing the network or registration sets a retry flag
 * while no call is in progress. Once both the connection and the user registration are up again,
 * execute runs again and the flag is cleared. Queue and ready events only refresh the service
 * notification.
 */
package com.lanmezo.universal.scenario.steps;

import androidx.annotation.NonNull;

import com.lanmezo.pratik.logs.Logger;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.model.Session;
import com.lanmezo.universal.scenario.Scenario;

import net.midanex.sdk.Rtcc;
import net.midanex.sdk.User;
import net.midanex.sdk.event.Event;
import net.midanex.sdk.event.acd.AcdQueueEvent;
import net.midanex.sdk.event.acd.AcdReadyEvent;
import net.midanex.sdk.event.presence.RegistrationEvent;

public class AcdRtccCallStep extends AcdCallStep {

    private final long mask;
    private final long value;
    private boolean flagRetryAfterConnection;

    public AcdRtccCallStep(@NonNull Session session, long mask, long value) {
        super(session);
        this.mask = mask;
        this.value = value;
    }

    @Override
    public void onBind(@NonNull Scenario scenario) {
        super.onBind(scenario);
    }

    @Override
    public void execute() {
        super.execute();
        // A false return means the request was not accepted; the step is interrupted, which also
        // cancels the ACD queue.
        boolean requestResult = rtcc.acd().request(mask, value);
        if (!requestResult) {
            Universal.logger().e(" request error: mask:" + mask + " value:" + value);
            interrupt();
        }
    }

    @Override
    public void interrupt() {
        // The queue is cancelled before the base interrupt runs.
        rtcc.acd().cancel();
        super.interrupt();
    }

    @Override
    public void cancelAcd() {
        interrupt();
    }

    @Event
    public final void onAcdQueueEvent(AcdQueueEvent e) {
        Logger.INSTANCE.d("onAcdQueueEvent() called with: event = [" + e + "]", null);
        updateServiceNotification();
    }
    @Event
    public final void onAcdReadyEvent(AcdReadyEvent e) {
        Logger.INSTANCE.d("onAcdReadyEvent() called with: event = [" + e + "]", null);
        updateServiceNotification();
    }

    @Override
    @Event
    public void onRegistrationEvent(@NonNull RegistrationEvent event) {
        super.onRegistrationEvent(event);
        // Registration changes are ignored while a call exists, so no re-queue starts mid-call.
        if (rtcc.call().get() != null) {
            // ongoing call > abort
            return;
        }
        switch (event.status()) {
            case REGISTERED:
                retryAfterConnection();
                break;
            case NOT_REGISTERED:
                flagRetryAfterConnection = true;
                break;
        }
    }

    @Override
    @Event
    public void onRtccStatus(@NonNull Rtcc.Status status) {
        super.onRtccStatus(status);
        if (rtcc.call().get() != null) {
            // ongoing call > abort
            return;
        }
        switch (status) {
            case CONNECTED:
                retryAfterConnection();
                break;
            case NETWORK_LOST:
                flagRetryAfterConnection = true;
                break;
        }
    }

    /**
     * Requires the flag plus a CONNECTED client and a REGISTERED user, so whichever of the two
     * recovery events arrives second triggers the retry; for example CONNECTED before REGISTERED
     * does nothing until REGISTERED arrives. The flag is cleared only after execute returns.
     */
    private void retryAfterConnection() {
        User user = rtcc.user();
        if (flagRetryAfterConnection && rtcc.status() == Rtcc.Status.CONNECTED && user != null && user.status() == User.Status.REGISTERED) {
            execute();
            flagRetryAfterConnection = false;
        }
    }
}
