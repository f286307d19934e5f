/*
 * Immutable event posted by DisplayNameAndLiveTranslation.accept(). The accessor displayName()
 * returns the whole wrapped object, not only the name.
 */
package com.lanmezo.universal.displayname;

import androidx.annotation.NonNull;

public class DisplayNameResultEvent {
    @NonNull
    private final DisplayNameAndLiveTranslation displayNameAndLiveTranslation;

    public DisplayNameResultEvent(@NonNull final DisplayNameAndLiveTranslation displayNameAndLiveTranslation) {
        this.displayNameAndLiveTranslation = displayNameAndLiveTranslation;
    }

    @NonNull
    public DisplayNameAndLiveTranslation displayName() {
        return displayNameAndLiveTranslation;
    }
}
