/*
 * Call step for a link that names its callee. The factory reads the callee id from the session
 * config once and keeps it. execute() then hands it to the inherited call routine, so the config
 * is not read again when the call starts.
 */
package com.lanmezo.universal.scenario.steps;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.pratik.logs.Logger;
import com.lanmezo.universal.model.Session;

/**
 * Guest side of a DIRECT usecase: calls the callee named by the link.
 */
public class DirectCallStep extends CallStep {
    @NonNull
    private final String calleeId;

    private DirectCallStep(@NonNull Session session, @NonNull String calleeId) {
        super(session);
        this.calleeId = calleeId;
    }

    /**
     * Returns null when the config names no callee; the caller then interrupts.
     */
    @Nullable
    public static CallStep with(@NonNull Session session) {
        String calleeId = session.config.calleeId();
        // Rejecting a missing id here keeps calleeId non-null for the whole life of the step, so
        // execute() needs no check.
        if (calleeId == null) {
            return null;
        }
        return new DirectCallStep(session, calleeId);
    }

    @Override
    public void execute() {
        Logger.INSTANCE.d("execute() called", null);
        call(calleeId);
    }
}
