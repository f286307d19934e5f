/*
 * Defines the listener for requesting a temporary token. Both Success and Error carry a non-null
 * TemporaryToken next to the ApiCallback holder, so either handler can read the token that the
 * outcome concerns.
 */
package com.lanmezo.universal.agent;

import androidx.annotation.NonNull;

import com.lanmezo.universal.api.ApiCallback;
import com.lanmezo.universal.api.JsonApi;

public interface RequestTemporaryTokenCallback {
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
         * This Error has only one constructor and it requires a holder, so it cannot be built from
         * the token alone, unlike the one in ResendTemporaryTokenCallback.
         */
        public Error(@NonNull ApiCallback.Holder<JsonApi.Wrapper<TemporaryToken>> holder, @NonNull TemporaryToken temporaryToken) {
            super(holder);
            this.temporaryToken = temporaryToken;
        }

        @NonNull
        public TemporaryToken temporaryToken() {
            return temporaryToken;
        }
    }

    void onRequestTemporaryTokenError(@NonNull Error error);

    void onRequestTemporaryTokenSuccess(@NonNull Success success);
}
