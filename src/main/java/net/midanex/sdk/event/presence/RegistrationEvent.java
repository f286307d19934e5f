/*
 * Reports a User.Status together with a roster length. The @Size(min = 0) marks are lint hints,
 * and the constructor performs no check, so a negative rosterLength is stored and printed exactly
 * as given.
 */
package net.midanex.sdk.event.presence;

import androidx.annotation.NonNull;
import androidx.annotation.Size;

import net.midanex.sdk.User;

public final class RegistrationEvent {
    @NonNull
    private final User.Status status;
    @Size(min = 0)
    private final int rosterLength;

    public RegistrationEvent(@NonNull User.Status status, @Size(min = 0) int rosterLength) {
        this.status = status;
        this.rosterLength = rosterLength;
    }

    @Override
    public String toString() {
        return "RegistrationEvent{" +
                "status=" + status +
                ", rosterLength=" + rosterLength +
                '}';
    }

    @Size(min = 0)
    public int rosterLength() {
        return rosterLength;
    }

    @NonNull
    public User.Status status() {
        return status;
    }
}
