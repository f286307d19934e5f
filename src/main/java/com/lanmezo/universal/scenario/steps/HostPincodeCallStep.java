/*
 * Host side of a code-based call. The factory takes the guest-ready push from the session config,
 * and execute() calls the guest uid it names. The push object is kept, and its uid is read again
 * when the call starts.
 */
package com.lanmezo.universal.scenario.steps;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.pratik.logs.Logger;
import com.lanmezo.universal.fcm.messages.GuestReady;
import com.lanmezo.universal.model.Session;

/**
 * Host side of a CODE usecase: calls the guest announced by the guest-ready push.
 */
public class HostPincodeCallStep extends CallStep {
    @NonNull
    private final GuestReady guestReady;

    private HostPincodeCallStep(@NonNull Session session, @NonNull GuestReady guestReady) {
        super(session);
        this.guestReady = guestReady;
    }

    /**
     * Returns null without a guest-ready push in the config; the caller then interrupts.
     */
    @Nullable
    public static CallStep with(@NonNull Session session) {
        GuestReady guestReady = session.config.guestReady();
        // Both the push and its guest uid must be present. Either missing yields null, so
        // execute() never calls with a null uid.
        if (guestReady == null || guestReady.guestUid() == null) {
            return null;
        }
        return new HostPincodeCallStep(session, guestReady);
    }

    @Override
    public void execute() {
        Logger.INSTANCE.d("execute() called", null);
        // Starts the outgoing call to the guest who announced readiness through the push.
        call(guestReady.guestUid());
    }
}
