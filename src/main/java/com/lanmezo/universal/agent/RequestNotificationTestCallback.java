/*
 * Defines the listener for a notification test request whose response type is Void.
 * onRequestNotificationTestSuccess receives a Success that requires a holder, while an Error can
 * be built with or without one.
 */
package com.lanmezo.universal.agent;

import androidx.annotation.NonNull;

import com.lanmezo.universal.api.ApiCallback;

public interface RequestNotificationTestCallback {
    class Success extends ApiCallback<Void> {
        public Success(@NonNull ApiCallback.Holder<Void> holder) {
            super(holder);
        }
    }

    class Error extends ApiCallback<Void> {
        public Error() {
            super();
        }

        public Error(@NonNull ApiCallback.Holder<Void> holder) {
            super(holder);
        }
    }

    void onRequestNotificationTestError(@NonNull Error error);

    void onRequestNotificationTestSuccess(@NonNull Success success);
}
