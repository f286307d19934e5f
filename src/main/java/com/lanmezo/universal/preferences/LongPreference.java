package com.lanmezo.universal.preferences;

import android.content.SharedPreferences;

/**
 * A persistent {@code long} value.
 */
public class LongPreference extends BasePreference {

    /**
     * Returned by get() only while the key is absent.
     */
    private final long defaultValue;

    public LongPreference(final SharedPreferences preferences, final String key) {
        this(preferences, key, 0L);
    }

    public LongPreference(final SharedPreferences preferences, final String key, final long defaultValue) {
        super(preferences, key);
        this.defaultValue = defaultValue;
    }

    /**
     * Delete this preference's value.
     */
    @Override
    public void delete() {
        // After removal get() falls back to the default again.
        preferences.edit().remove(key).apply();
    }

    /**
     * Read the long value of this preference.
     *
     * @return this preference's {@code long} value
     */
    public long get() {
        // Reading a key that holds another type throws ClassCastException instead of returning the
        // default.
        return preferences.getLong(key, defaultValue);
    }

    /**
     * @return {@code true} if and only if this preference's value has been set.
     */
    @Override
    public boolean isSet() {
        return preferences.contains(key);
    }

    /**
     * Set this preference's value.
     *
     * @param value new value of this preference
     */
    public void set(final long value) {
        // apply() is asynchronous on disk, but a later get() already sees the new value.
        preferences.edit().putLong(key, value).apply();
    }

}
