/*
 * Null check that throws NullPointerException with a caller-supplied message and otherwise returns
 * its argument unchanged.
 */
package com.lanmezo.universal.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class Preconditions {

    private Preconditions() {
    }

    /**
     * @throws NullPointerException with the given message when the reference is null.
     */
    @NonNull
    public static <T> T checkNotNull(@Nullable T reference, @NonNull String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        // Returning the argument lets callers check and assign in one expression.
        return reference;
    }
}
