/*
 * Wraps an event object of any type so it can be passed on as one value.
 */
package net.midanex.sdk.event.util;

import androidx.annotation.NonNull;

public final class DeadEvent<E> {
    @NonNull
    private final E event;

    public DeadEvent(@NonNull E event) {
        this.event = event;
    }

    @Override
    public String toString() {
        // Prints only the wrapped event's class, not its contents, e.g. DeadEvent{event=class
        // java.lang.String}.
        return "DeadEvent{" +
                "event=" + event.getClass() +
                '}';
    }

    @NonNull
    public E event() {
        return event;
    }
}
