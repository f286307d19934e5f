/*
 * Defines the listener for resending a code. The ApiCallback type is the JsonApi.Wrapper of
 * Pincode, while Success and Error both expose a non-null Code rather than a Pincode.
 */
package com.lanmezo.universal.agent;

import androidx.annotation.NonNull;

import com.lanmezo.universal.api.ApiCallback;
import com.lanmezo.universal.api.JsonApi;

public interface ResendCodeCallback {
    class Success extends ApiCallback<JsonApi.Wrapper<Pincode>> {
        @NonNull
        final Code code;

        public Success(@NonNull ApiCallback.Holder<JsonApi.Wrapper<Pincode>> holder, @NonNull Code code) {
            super(holder);
            this.code = code;
        }

        @NonNull
        public Code code() {
            return code;
        }
    }

    class Error extends ApiCallback<JsonApi.Wrapper<Pincode>> {
        @NonNull
        final Code code;

        /**
         * Builds an Error from the Code alone through ApiCallback's no-argument constructor, for
         * failures that have no holder to pass.
         */
        public Error(@NonNull Code code) {
            this.code = code;
        }

        public Error(@NonNull ApiCallback.Holder<JsonApi.Wrapper<Pincode>> holder, @NonNull Code code) {
            super(holder);
            this.code = code;
        }

        @NonNull
        public Code code() {
            return code;
        }
    }

    void onResendCodeError(@NonNull Error error);

    void onResendCodeSuccess(@NonNull Success success);
}
