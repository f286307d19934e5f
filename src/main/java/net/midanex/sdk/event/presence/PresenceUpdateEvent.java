/*
 * Reports a single integer value for one uid. The 0 to 255 range is an androidx lint annotation
 * only; the constructor stores value without checking it, so callers must keep it in range
 * themselves.
 */
package net.midanex.sdk.event.presence;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

public final class PresenceUpdateEvent {
    @NonNull
    private final String uid;
    @IntRange(from = 0, to = 255)
    private final int value;

    public PresenceUpdateEvent(@NonNull String uid, @IntRange(from = 0, to = 255) int value) {
        this.uid = uid;
        this.value = value;
    }

    @Override
    public String toString() {
        return "PresenceUpdateEvent{" +
                "uid='" + uid + '\'' +
                ", value=" + value +
                '}';
    }

    @NonNull
    public String uid() {
        return uid;
    }

    @IntRange(from = 0, to = 255)
    public int value() {
        return value;
    }
}
