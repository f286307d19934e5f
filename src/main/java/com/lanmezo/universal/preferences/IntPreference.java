package com.lanmezo.universal.preferences;

import android.content.SharedPreferences;

/**
 * A persistent {@code int} value.
 */
public class IntPreference extends BasePreference {

    /**
     * Returned by get() only while the key is absent.
     */
    private final int defaultValue;

    public IntPreference(final SharedPreferences preferences, final String key) {
        this(preferences, key, 0);
    }

    public IntPreference(final SharedPreferences preferences, final String key, final int defaultValue) {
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
     * Read the integer value of this preference.
     *
     * @return this preference's {@code int} value
     */
    public int get() {
        // Reading a key that holds another type throws ClassCastException instead of returning the
        // default.
        return preferences.getInt(key, defaultValue);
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
    public void set(int value) {
        // apply() is asynchronous on disk, but a later get() already sees the new value.
        preferences.edit().putInt(key, value).apply();
    }

}
