package com.lanmezo.universal.preferences;

import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import java.util.Set;

/**
 * A persistent {@link Set} of {@link String} value.
 */
public class StringSetPreference extends BasePreference {

    /**
     * May be null, in which case get() returns null for an absent key.
     */
    @Nullable
    private final Set<String> defaultValue;

    public StringSetPreference(final SharedPreferences preferences, final String key) {
        this(preferences, key, null);
    }

    public StringSetPreference(final SharedPreferences preferences, final String key, @Nullable final Set<String> defaultValue) {
        super(preferences, key);
        this.defaultValue = defaultValue;
    }

    /**
     * Delete this preference's value.
     */
    @Override
    public void delete() {
        // After removal get() returns the default, which may be null.
        preferences.edit().remove(key).apply();
    }

    /**
     * Read the stored set of values of this preference.
     *
     * @return this preference's {@link Set} of {@link String} value
     */
    @Nullable
    public Set<String> get() {
        // The returned set must not be modified; edits to it are not reliably persisted.
        return preferences.getStringSet(key, defaultValue);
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
    public void set(final Set<String> value) {
        // Passing null removes the key, like delete().
        preferences.edit().putStringSet(key, value).apply();
    }

}
