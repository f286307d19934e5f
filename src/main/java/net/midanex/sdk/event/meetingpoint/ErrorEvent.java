/*
 * Carries a failed meeting-point operation as an event: the meeting point from the base class, the
 * Action that failed and an optional message. All three values are set once in the constructor and
 * only read afterwards.
 */
package net.midanex.sdk.event.meetingpoint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.midanex.sdk.MeetingPoint;

public final class ErrorEvent extends MeetingPointEvent {
    @NonNull
    private final Action action;
    @Nullable
    private final String message;

    public ErrorEvent(@NonNull MeetingPoint meetingPoint, @NonNull Action action, @Nullable String message) {
        super(meetingPoint);
        this.action = action;
        this.message = message;
    }

    @Override
    public String toString() {
        // A null message still prints inside quotes, so for a meeting point whose id() is "m1",
        // action JOIN and no message, this yields ErrorEvent{id='m1', action=JOIN,
        // message='null'}.
        return "ErrorEvent{" +
                "id='" + meetingPoint().id() + '\'' +
                ", action=" + action +
                ", message='" + message + '\'' +
                '}';
    }

    @NonNull
    public Action action() {
        return action;
    }

    @Nullable
    public String message() {
        return message;
    }

    public enum Action {
        UNKNOWN, HOST, JOIN, ACCEPT, DENY, CANCEL, STOP, INVITE, LOCK, LIST, DETAILS, CREATE, UPDATE, DELETE
    }
}
