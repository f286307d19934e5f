package com.lanmezo.universal.preferences;

import android.content.SharedPreferences;

/**
 * A persistent {@code float} value.
 */
public class FloatPreference extends BasePreference {

    /**
     * Returned by get() only while the key is absent; set() never writes it.
     */
    private final float defaultValue;

    public FloatPreference(final SharedPreferences preferences, final String key) {
        this(preferences, key, 0f);
    }

    public FloatPreference(final SharedPreferences preferences, final String key, final float defaultValue) {
        super(preferences, key);
        this.defaultValue = defaultValue;
    }

    /**
     * Delete this preference's value.
     */
    @Override
    public void delete() {
        // After removal get() returns the default and isSet() returns false.
        preferences.edit().remove(key).apply();
    }

    /**
     * Read the float value of this preference.
     *
     * @return this preference's {@code float} value
     */
    public float get() {
        // Reading a key stored under a different type throws ClassCastException instead of
        // returning the default.
        return preferences.getFloat(key, defaultValue);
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
    public void set(float value) {
        // apply() commits to memory at once and writes to disk in the background.
        preferences.edit().putFloat(key, value).apply();
    }

}
