/*
 * Defines the listener for sending a Lead. Success and Error both carry the Lead next to an
 * ApiCallback typed over JsonApi.Wrapper of Lead, and neither can be built without a holder.
 */
package com.lanmezo.universal.agent;

import androidx.annotation.NonNull;

import com.lanmezo.universal.api.ApiCallback;
import com.lanmezo.universal.api.JsonApi;

public interface SendLeadCallback {
    class Success extends ApiCallback<JsonApi.Wrapper<Lead>> {
        @NonNull
        final Lead lead;

        public Success(@NonNull ApiCallback.Holder<JsonApi.Wrapper<Lead>> holder, @NonNull Lead lead) {
            super(holder);
            this.lead = lead;
        }

        @NonNull
        public Lead lead() {
            return lead;
        }
    }

    class Error extends ApiCallback<JsonApi.Wrapper<Lead>> {
        /**
         * Non-null, so onSendLeadError handlers can read lead() without a null check.
         */
        @NonNull
        final Lead lead;

        public Error(@NonNull ApiCallback.Holder<JsonApi.Wrapper<Lead>> holder, @NonNull Lead lead) {
            super(holder);
            this.lead = lead;
        }

        @NonNull
        public Lead lead() {
            return lead;
        }

    }

    void onSendLeadError(@NonNull Error error);

    void onSendLeadSuccess(@NonNull Success success);
}
