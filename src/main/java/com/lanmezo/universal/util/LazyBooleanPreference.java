/*
 * Boolean preference loaded on first get; set updates the cache and the stored value together.
 */
package com.lanmezo.universal.util;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class LazyBooleanPreference extends LazyPreference<Boolean> {
    public LazyBooleanPreference(@NonNull SharedPreferences prefs, @NonNull String key, @Nullable Boolean defaultValue) {
        super(prefs, key, defaultValue);
    }

    @Override
    public Boolean init() {
        // A missing key yields defaultValue as it is, which may be null.
        return prefs.contains(key) ?
                prefs.getBoolean(key, defaultValue != null ? defaultValue : false) :
                defaultValue;
    }

    @Override
    @NonNull
    public SharedPreferences.Editor put(@NonNull SharedPreferences.Editor editor, @Nullable Boolean value) {
        // Removing the key means a later fresh read falls back to the default again.
        if(value == null) {
            return editor.remove(key);
        } else {
            return editor.putBoolean(key, value);
        }
    }
}
