/*
 * String preference loaded on first get, with a default used when the key is missing.
 */
package com.lanmezo.universal.util;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class LazyStringPreference extends LazyPreference<String> {
    public LazyStringPreference(@NonNull SharedPreferences prefs, @NonNull String key, @Nullable String defaultValue) {
        super(prefs, key, defaultValue);
    }

    @Override
    public String init() {
        return prefs.getString(key, defaultValue);
    }

    @Override
    @NonNull
    public SharedPreferences.Editor put(@NonNull SharedPreferences.Editor editor, @Nullable String value) {
        // A null value removes the key, so a later fresh read gets the default.
        return editor.putString(key, value);
    }
}
