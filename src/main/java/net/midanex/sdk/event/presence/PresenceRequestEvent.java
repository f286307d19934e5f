/*
 * Holds a per-uid map of integer values, copied from the caller's map, plus an isRoster flag.
 * contains and get query that copy, values() hands it out, and toString renders it through
 * mapToString as uid→value pairs.
 */
package net.midanex.sdk.event.presence;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class PresenceRequestEvent {
    private final boolean isRoster;
    @NonNull
    private final Map<String, Integer> values = new HashMap<>();

    public PresenceRequestEvent(@NonNull Map<String, Integer> values, boolean isRoster) {
        // putAll copies the entries into this event's own HashMap, so later changes to the
        // caller's map do not reach it; a null map makes putAll throw NullPointerException.
        this.values.putAll(values);
        this.isRoster = isRoster;
    }

    private String mapToString() {
        final Set<Map.Entry<String, Integer>> entrySet = values.entrySet();
        // The capacity is only a starting estimate of 16 characters per entry (3 entries start at
        // 48); the builder grows if the text is longer, and an empty map prints as {}.
        final StringBuilder buffer = new StringBuilder(entrySet.size() * 16);
        buffer.append('{');
        boolean first = true;
        // HashMap iteration order is unspecified, so pairs may print in any order; the first flag
        // suppresses the separator before the first pair only.
        for (final Map.Entry<String, Integer> e : entrySet) {
            if (first) {
                first = false;
            } else {
                buffer.append(", ");
            }
            buffer.append(e.getKey());
            // Each pair prints as key, a right-arrow character, then value, e.g. {a→3, b→0}.
            buffer.append('\u2192');
            buffer.append(e.getValue());
        }
        buffer.append('}');
        return buffer.toString();
    }

    @Override
    public String toString() {
        return "PresenceRequestEvent{" +
                "values=" + mapToString() +
                ", isRoster=" + isRoster +
                '}';
    }

    /**
     * Uses containsKey, so a uid mapped to null still counts as present.
     */
    public final boolean contains(String uid) {
        return values.containsKey(uid);
    }

    /**
     * Returns defaultValue when the user is absent; a user mapped to null throws NullPointerException when
     * unboxed.
     */
    public final int get(String uid, int defaultValue) {
        // The map is consulted twice: with values {a=5}, get("a", 0) returns 5 and get("b", -1)
        // returns -1.
        return values.containsKey(uid) ? values.get(uid) : defaultValue;
    }

    public boolean isRoster() {
        return isRoster;
    }

    @NonNull
    public Map<String, Integer> values() {
        return values;
    }
}
