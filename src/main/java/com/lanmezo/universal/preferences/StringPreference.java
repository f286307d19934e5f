/*
 * Stores one string under its key with no default. A missing key reads as null, and writing null
 * deletes the entry, so get() returning null and isSet() returning false always go together for
 * string values.
 */
package com.lanmezo.universal.preferences;

import android.content.SharedPreferences;

import androidx.annotation.Nullable;

/**
 * A persistent {@link String} value.
 */
public class StringPreference extends BasePreference {

    public StringPreference(final SharedPreferences preferences, final String key) {
        super(preferences, key);
    }

    /**
     * @return this preference's value, or null while it is not set.
     */
    @Nullable
    public String get() {
        // The null default is what lets callers tell "never set" from an empty string.
        return preferences.getString(key, null);
    }

    /**
     * Set this preference's value; null removes it.
     */
    public void set(@Nullable final String value) {
        preferences.edit().putString(key, value).apply();
    }

    @Override
    public void delete() {
        preferences.edit().remove(key).apply();
    }

    @Override
    public boolean isSet() {
        // Checks only that the key is present, whatever the stored type, so a non-string value
        // under this key counts as set even though getString would throw ClassCastException on it.
        return preferences.contains(key);
    }
}
