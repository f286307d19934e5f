/*
 * Typed layer over the base preference. Subclasses supply get and set for one value type, while
 * deletion and presence checks work on the key alone, so they behave the same whatever type is
 * stored there.
 */
package com.lanmezo.universal.preferences;

import android.content.SharedPreferences;

import androidx.annotation.Nullable;

/**
 * A persistent value of any type; subclasses say how it is read and written.
 *
 * @param <T> type of the value
 */
public abstract class GenericPreference<T> extends BasePreference {

    /**
     * Returned by get() while the key is absent.
     */
    @Nullable
    protected final T defaultValue;

    public GenericPreference(final SharedPreferences preferences, final String key) {
        super(preferences, key);
        this.defaultValue = null;
    }

    @Nullable
    public abstract T get();

    public abstract void set(@Nullable T value);

    @Override
    public void delete() {
        // apply() updates the in-memory map at once and writes to disk in the background, so
        // isSet() called right after already returns false.
        preferences.edit().remove(key).apply();
    }

    @Override
    public boolean isSet() {
        return preferences.contains(key);
    }
}
