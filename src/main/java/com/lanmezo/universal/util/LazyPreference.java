/*
 * Base for SharedPreferences values loaded on first use: subclasses read in init and write in put,
 * and set keeps the cache and the stored value in step.
 */
package com.lanmezo.universal.util;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class LazyPreference<T> extends Lazy<T> {
    @NonNull
    protected final SharedPreferences prefs;

    @NonNull
    protected final String key;

    @Nullable
    protected final T defaultValue;

    public LazyPreference(@NonNull SharedPreferences prefs, @NonNull String key, @Nullable T defaultValue) {
        this.prefs = prefs;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    @Nullable
    @Override
    public abstract T init();

    @NonNull
    public abstract SharedPreferences.Editor put(@NonNull SharedPreferences.Editor editor, @Nullable T value);

    @CallSuper
    @SuppressLint("CommitPrefEdits")
    @Override
    public void set(@Nullable T value) {
        super.set(value);
        // The cache is updated first and apply() writes in the background, so get sees the new
        // value at once.
        put(prefs.edit(), value).apply();
    }

    /**
     * set(get()) saves the current value, which stores the default when the key was absent; the
     * cast returns this as whatever subtype the caller names.
     */
    @SuppressWarnings("unchecked")
    public <P extends LazyPreference<T>> P apply() {
        set(get());
        return (P) this;
    }
}
