/*
 * Immutable event holding one Reference.UseCase.Consent value, fixed at construction and returned
 * as is by consent().
 */
package com.lanmezo.universal.consent;

import androidx.annotation.NonNull;

import com.lanmezo.session.Reference;

public class ConsentResultEvent {
    @NonNull
    private final Reference.UseCase.Consent consent;

    public ConsentResultEvent(@NonNull final Reference.UseCase.Consent consent) {
        this.consent = consent;
    }

    @NonNull
    public Reference.UseCase.Consent consent() {
        return consent;
    }
}
