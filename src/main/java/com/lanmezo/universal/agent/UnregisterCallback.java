/*
 * Success and Error both extend ApiCallback over a Void body and pass the request's holder up to
 * it. Error also has a bare constructor for when no request was sent.
 */
package com.lanmezo.universal.agent;

import androidx.annotation.NonNull;

import com.lanmezo.universal.api.ApiCallback;

/**
 * Callback for unregistering the agent. Success is reported once the local agent is wiped, whatever
 * the server answered.
 */
public interface UnregisterCallback {

    void onUnregisterSuccess(@NonNull Success success);

    void onUnregisterError(@NonNull Error error);

    class Success extends ApiCallback<Void> {

        public Success(@NonNull Holder<Void> holder) {
            super(holder);
        }
    }

    class Error extends ApiCallback<Void> {

        /**
         * Used when there is no agent to unregister.
         */
        public Error() {
        }

        public Error(@NonNull Holder<Void> holder) {
            super(holder);
        }
    }
}
