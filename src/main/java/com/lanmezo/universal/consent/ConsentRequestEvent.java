/*
 * Immutable event that carries one Reference.UseCase.Consent value, set once in the constructor
 * and returned unchanged by consent().
 */
package com.lanmezo.universal.consent;

import androidx.annotation.NonNull;

import com.lanmezo.session.Reference;

public class ConsentRequestEvent {
    @NonNull
    private final Reference.UseCase.Consent consent;

    public ConsentRequestEvent(@NonNull final Reference.UseCase.Consent consent) {
        this.consent = consent;
    }

    @NonNull
    public Reference.UseCase.Consent consent() {
        return consent;
    }
}
