/*
 * Base for values kept under one key: each instance fixes the shared preferences object and the
 * key at construction, and subclasses use both for every read, write and presence check.
 */
package com.lanmezo.universal.preferences;

import android.content.SharedPreferences;

/**
 * A value persisted under one key of a {@link SharedPreferences}.
 */
public abstract class BasePreference {

    protected final SharedPreferences preferences;

    /**
     * The key is never changed after construction, so every operation of one instance touches the
     * same entry.
     */
    protected final String key;

    protected BasePreference(final SharedPreferences preferences, final String key) {
        this.preferences = preferences;
        this.key = key;
    }

    /**
     * Delete this preference's value.
     */
    public abstract void delete();

    /**
     * @return {@code true} if and only if this preference's value has been set.
     */
    public abstract boolean isSet();
}
