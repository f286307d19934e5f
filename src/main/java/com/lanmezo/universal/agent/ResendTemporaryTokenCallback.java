/*
 * Defines the listener for resending a temporary token, mirroring the request variant. Success and
 * Error each carry a non-null TemporaryToken beside an ApiCallback typed over JsonApi.Wrapper of
 * TemporaryToken.
 */
package com.lanmezo.universal.agent;

import androidx.annotation.NonNull;

import com.lanmezo.universal.api.ApiCallback;
import com.lanmezo.universal.api.JsonApi;

public interface ResendTemporaryTokenCallback {
    class Success extends ApiCallback<JsonApi.Wrapper<TemporaryToken>> {
        @NonNull
        final TemporaryToken temporaryToken;

        public Success(@NonNull ApiCallback.Holder<JsonApi.Wrapper<TemporaryToken>> holder, @NonNull TemporaryToken temporaryToken) {
            super(holder);
            this.temporaryToken = temporaryToken;
        }

        @NonNull
        public TemporaryToken temporaryToken() {
            return temporaryToken;
        }
    }

    class Error extends ApiCallback<JsonApi.Wrapper<TemporaryToken>> {
        @NonNull
        final TemporaryToken temporaryToken;

        /**
         * This holder-free constructor relies on ApiCallback's no-argument constructor. It lets an
         * Error be built from the token alone, which RequestTemporaryTokenCallback.Error does not
         * allow.
         */
        public Error(@NonNull TemporaryToken temporaryToken) {
            this.temporaryToken = temporaryToken;
        }

        public Error(@NonNull ApiCallback.Holder<JsonApi.Wrapper<TemporaryToken>> holder, @NonNull TemporaryToken temporaryToken) {
            super(holder);
            this.temporaryToken = temporaryToken;
        }

        @NonNull
        public TemporaryToken temporaryToken() {
            return temporaryToken;
        }
    }

    void onResendTemporaryTokenError(@NonNull Error error);

    void onResendTemporaryTokenSuccess(@NonNull Success success);
}
