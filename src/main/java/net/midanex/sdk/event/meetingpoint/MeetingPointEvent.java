/*
 * Base class that the meeting-point event types in this package extend. It holds the MeetingPoint
 * the event concerns, and subclasses reach it through meetingPoint() because the field is private.
 */
package net.midanex.sdk.event.meetingpoint;

import androidx.annotation.NonNull;

import net.midanex.sdk.MeetingPoint;

public abstract class MeetingPointEvent {
    @NonNull
    private final MeetingPoint meetingPoint;

    public MeetingPointEvent(@NonNull MeetingPoint meetingPoint) {
        this.meetingPoint = meetingPoint;
    }

    @Override
    public String toString() {
        // The shown subclasses override this and build the id part themselves rather than calling
        // super.toString().
        return "MeetingPointEvent{" +
                "id='" + meetingPoint.id() + '\'' +
                '}';
    }

    @NonNull
    public MeetingPoint meetingPoint() {
        return meetingPoint;
    }
}
