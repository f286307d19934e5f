/*
 * Reports the result of accepting a consent through one of two callbacks. Error and Success both
 * extend ApiCallback over a JsonApi.Wrapper of an Identity. Success also carries the Consent,
 * which may be null.
 */
package com.lanmezo.universal.agent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.universal.api.ApiCallback;
import com.lanmezo.universal.api.JsonApi;

public interface AcceptConsentCallback {

    void onAcceptConsentError(@NonNull Error error);

    void onAcceptConsentSuccess(@NonNull Success success);

    class Error extends ApiCallback<JsonApi.Wrapper<Identity>> {

        /**
         * Builds an Error without a holder, for failures that have no API result to wrap.
         */
        public Error() {
        }

        public Error(@NonNull Holder<JsonApi.Wrapper<Identity>> holder) {
            super(holder);
        }
    }

    class Success extends ApiCallback<JsonApi.Wrapper<Identity>> {

        /**
         * The consent is stored as given, including null.
         */
        public Success(@NonNull Holder<JsonApi.Wrapper<Identity>> holder, @Nullable Consent consent) {
            super(holder);
            this.consent = consent;
        }

        @Nullable
        public Consent consent() {
            return consent;
        }

        @Nullable
        final Consent consent;
    }
}
