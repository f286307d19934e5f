/*
 * Holds a lazily computed value: get runs init under a lock on first use, and set replaces the
 * cached value directly. Null means not yet computed, so an init that returns null runs again on
 * the next get.
 */
package com.lanmezo.universal.util;

import androidx.annotation.CallSuper;
import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.atomic.AtomicReference;

public abstract class Lazy<T> {
    @NonNull
    private final AtomicReference<T> value = new AtomicReference<>();

    @Nullable
    public abstract T init();

    @CallSuper
    public void set(@Nullable T value) {
        this.value.set(value);
    }

    @CheckResult
    public final T get() {
        if(value.get() == null) {
            synchronized (value) {
                if(value.get() == null) {
                    value.set(init());
                }
            }
        }

        return value.get();
    }
}
