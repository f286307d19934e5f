/*
 * Signals a change to a meeting point and carries nothing beyond the meeting point held by the
 * base class.
 */
package net.midanex.sdk.event.meetingpoint;

import androidx.annotation.NonNull;

import net.midanex.sdk.MeetingPoint;

public final class UpdateEvent extends MeetingPointEvent {
    public UpdateEvent(@NonNull MeetingPoint meetingPoint) {
        super(meetingPoint);
    }

    @Override
    public String toString() {
        return "UpdateEvent{" +
                "id='" + meetingPoint().id() + '\'' +
                "}'";
    }
}
