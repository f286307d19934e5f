/*
 * Immutable event carrying the new push token, which may be null, posted when the stored token
 * changes.
 */
package com.lanmezo.universal.fcm;

import androidx.annotation.Nullable;

public class FcmTokenUpdateEvent {
    @Nullable
    private final String token;

    public FcmTokenUpdateEvent(@Nullable final String token) {
        this.token = token;
    }

    @Nullable
    public String token() {
        return token;
    }
}
