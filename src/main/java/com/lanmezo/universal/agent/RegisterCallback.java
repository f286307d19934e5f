/*
 * Defines the listener for registration. onRegisterSuccess receives a Success holding the
 * registered Agent alongside the ApiCallback holder, and onRegisterError receives an Error
 * wrapping only the holder.
 */
package com.lanmezo.universal.agent;

import androidx.annotation.NonNull;

import com.lanmezo.universal.api.ApiCallback;
import com.lanmezo.universal.api.JsonApi;

public interface RegisterCallback {
    class Success extends ApiCallback<JsonApi.Wrapper<Identity>> {
        @NonNull
        final Agent agent;

        public Success(@NonNull ApiCallback.Holder<JsonApi.Wrapper<Identity>> holder, @NonNull Agent agent) {
            super(holder);
            this.agent = agent;
        }

        @NonNull
        public Agent agent() {
            return agent;
        }
    }

    /**
     * Extends the raw ApiCallback type, so its constructor accepts a Holder of any response type.
     */
    class Error extends ApiCallback {
        public Error(@NonNull ApiCallback.Holder holder) {
            super(holder);
        }
    }

    void onRegisterError(@NonNull Error error);

    void onRegisterSuccess(@NonNull Success success);
}
