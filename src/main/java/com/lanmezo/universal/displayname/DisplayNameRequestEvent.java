/*
 * Immutable event that wraps a non-null DisplayNameAndLiveTranslation. It is the request
 * counterpart of DisplayNameResultEvent, which accept() posts.
 */
package com.lanmezo.universal.displayname;

import androidx.annotation.NonNull;

public class DisplayNameRequestEvent {
    @NonNull
    private final DisplayNameAndLiveTranslation displayNameAndLiveTranslation;

    public DisplayNameRequestEvent(@NonNull final DisplayNameAndLiveTranslation displayNameAndLiveTranslation) {
        this.displayNameAndLiveTranslation = displayNameAndLiveTranslation;
    }

    @NonNull
    public DisplayNameAndLiveTranslation displayNameAndLiveTranslation() {
        return displayNameAndLiveTranslation;
    }
}
