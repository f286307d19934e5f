/*
 * Reports a meeting point together with a MeetingPoint.Status value, both fixed at construction;
 * toString shows the meeting point's id and the status.
 */
package net.midanex.sdk.event.meetingpoint;

import androidx.annotation.NonNull;

import net.midanex.sdk.MeetingPoint;

public final class StatusEvent extends MeetingPointEvent {
    @NonNull
    private final MeetingPoint.Status status;

    /**
     * Neither argument is checked; a null meetingPoint makes toString throw when it calls id().
     */
    public StatusEvent(@NonNull MeetingPoint meetingPoint, @NonNull MeetingPoint.Status status) {
        super(meetingPoint);
        this.status = status;
    }

    @Override
    public String toString() {
        return "StatusEvent{" +
                "id='" + meetingPoint().id() + '\'' +
                ", status=" + status +
                '}';
    }

    @NonNull
    public MeetingPoint.Status status() {
        return status;
    }
}
