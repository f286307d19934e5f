/*
 * Integer preference loaded on first get; a missing key gives the default, and writing null
 * removes the key.
 */
package com.lanmezo.universal.util;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class LazyIntegerPreference extends LazyPreference<Integer> {
    public LazyIntegerPreference(@NonNull SharedPreferences prefs, @NonNull String key, @Nullable Integer defaultValue) {
        super(prefs, key, defaultValue);
    }

    @Override
    public Integer init() {
        // A missing key yields defaultValue unchanged, so the result can be null and callers must
        // check before unboxing.
        return prefs.contains(key) ?
                prefs.getInt(key, defaultValue != null ? defaultValue : 0) :
                defaultValue;
    }

    @Override
    @NonNull
    public SharedPreferences.Editor put(@NonNull SharedPreferences.Editor editor, @Nullable Integer integer) {
        if(integer == null) {
            return editor.remove(key);
        } else {
            return editor.putInt(key, integer);
        }
    }
}
