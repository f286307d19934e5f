/*
 * Pairs a meeting point with a MeetingPoint.Lock value, both fixed at construction. The meeting
 * point is read through the base class's meetingPoint(), the lock through lock().
 */
package net.midanex.sdk.event.meetingpoint;

import androidx.annotation.NonNull;

import net.midanex.sdk.MeetingPoint;

public final class LockEvent extends MeetingPointEvent {
    @NonNull
    private final MeetingPoint.Lock lock;

    public LockEvent(@NonNull MeetingPoint meetingPoint, @NonNull MeetingPoint.Lock lock) {
        super(meetingPoint);
        this.lock = lock;
    }

    @Override
    public String toString() {
        return "LockEvent{" +
                "id='" + meetingPoint().id() + '\'' +
                ", lock=" + lock +
                '}';
    }

    @NonNull
    public MeetingPoint.Lock lock() {
        return lock;
    }
}
