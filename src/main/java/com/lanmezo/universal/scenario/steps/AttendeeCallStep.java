/*
 * Joins an existing meeting point as attendee, taking its id from the session config, and places
 * the call once the meeting point accepts; a meeting-point error interrupts the step.
 */
package com.lanmezo.universal.scenario.steps;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.pratik.logs.Logger;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.model.Session;

import net.midanex.sdk.event.Event;
import net.midanex.sdk.event.meetingpoint.ErrorEvent;
import net.midanex.sdk.event.meetingpoint.RequestEvent;

public class AttendeeCallStep extends CallStep {
    @NonNull
    private final String mpid;

    private AttendeeCallStep(@NonNull Session session, @NonNull String mpid) {
        super(session);
        this.mpid = mpid;
    }

    /**
     * Returns null when the config has no meeting-point id, so callers must check before running
     * the step.
     */
    @Nullable
    public static AttendeeCallStep with(@NonNull Session session) {
        String mpi = session.config.mpi();
        if (mpi == null) {
            return null;
        }
        return new AttendeeCallStep(session, mpi);
    }

    @Override
    public void execute() {
        Logger.INSTANCE.d("execute() called", null);
        rtcc.meetingPoint().asAttendee(mpid).join();
    }

    @Event
    public void onMeetingPointErrorEvent(@NonNull ErrorEvent event) {
        Universal.logger().e("onMeetingPointErrorEvent");
        interrupt();
    }

    @Event
    public void onMeetingPointRequestEvent(@NonNull RequestEvent event) {
        // Only ACCEPT is handled; other request types are ignored.
        switch (event.type()) {
            case ACCEPT:
                call(event.meetingPoint());
                break;
        }
    }
}
