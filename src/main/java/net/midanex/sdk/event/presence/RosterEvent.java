/*
 * Immutable pair of two ints, delta and size, reported together; nothing here checks their sign or
 * ties delta to size.
 */
package net.midanex.sdk.event.presence;

public final class RosterEvent {
    private final int delta;
    private final int size;

    public RosterEvent(int delta, int size) {
        this.delta = delta;
        this.size = size;
    }

    @Override
    public String toString() {
        return "RosterEvent{" +
                "delta=" + delta +
                ", size=" + size +
                '}';
    }

    public int delta() {
        return delta;
    }

    public int size() {
        return size;
    }
}
