/*
 * Call event that reports a call's outcome, with an optional Session attached. It keeps no copy of
 * the call figures. activeDuration(), duration() and result() read the inherited call object each
 * time they are invoked, so they reflect its state when queried.
 */
package com.lanmezo.universal.event;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.universal.model.Session;

import net.midanex.sdk.Call;
import net.midanex.sdk.event.call.CallEvent;

public class CallReportEvent extends CallEvent {

    @Nullable
    private final Session session;

    /**
     * This constructor leaves session null, so session() returns null for events built from the
     * call alone.
     */
    public CallReportEvent(@NonNull final Call call) {
        super(call);
        this.session = null;
    }

    public CallReportEvent(@NonNull final Call call, @Nullable final Session session) {
        super(call);
        this.session = session;
    }

    public long activeDuration() {
        return call.activeDuration();
    }

    public long duration() {
        return call.duration();
    }

    public Call.EndReason result() {
        return call.endReason();
    }

    @Nullable
    public Session session() {
        return session;
    }

    @Override
    public String toString() {
        // Includes only the call id and the three derived values; the session is not printed.
        return "CallReportEvent{" +
                "call=" + call.id() +
                ", duration=" + duration() +
                ", activeDuration=" + activeDuration() +
                ", result=" + result() +
                '}';
    }
}
