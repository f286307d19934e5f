/*
 * Saves an enum preference under its constant's name and turns the stored name back into a
 * constant on first read.
 */
package com.lanmezo.universal.util;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class LazyEnumPreference<T extends Enum<T>> extends LazyPreference<T> {
    @NonNull
    private final Class<T> enumType;

    public LazyEnumPreference(@NonNull SharedPreferences prefs, @NonNull String key, @NonNull Class<T> enumType, @Nullable T defaultValue) {
        super(prefs, key, defaultValue);
        this.enumType = enumType;
    }

    @Override
    @Nullable
    public T init() {
        if(!prefs.contains(key)) {
            return defaultValue;
        }

        // A stored name that matches no constant, or a null name, makes valueOf throw, and the
        // catch returns the default; renaming a constant therefore resets saved values to the
        // default.
        final String name = prefs.getString(key, String.valueOf(defaultValue));

        try {
            return Enum.valueOf(enumType, name);
        } catch (Exception ex) {
            return defaultValue;
        }
    }

    @Override
    @NonNull
    public SharedPreferences.Editor put(@NonNull SharedPreferences.Editor editor, @Nullable T value) {
        // Storing null removes the key, per the SharedPreferences editor contract.
        return editor.putString(key, value != null ? value.name() :null);
    }
}
