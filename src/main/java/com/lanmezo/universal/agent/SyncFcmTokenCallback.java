/*
 * Defines the callbacks for syncing a token, whose response is a wrapped Identity. Success keeps
 * the token that was sent, which may be null. Error carries nothing beyond ApiCallback's own state
 * and can be built without a body Holder.
 */
package com.lanmezo.universal.agent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.universal.api.ApiCallback;
import com.lanmezo.universal.api.JsonApi;

public interface SyncFcmTokenCallback
{
    class Success extends ApiCallback<JsonApi.Wrapper<Identity>>
    {
        @Nullable
        private final String fcmToken;

        public Success(@NonNull Holder<JsonApi.Wrapper<Identity>> body, @Nullable String fcmToken)
        {
            super(body);
            this.fcmToken = fcmToken;
        }

        @Nullable
        public String fcmToken()
        {
            // Returns the token given at construction, not a value read from the Identity body.
            return fcmToken;
        }
    }

    class Error extends ApiCallback<JsonApi.Wrapper<Identity>>
    {
        /**
         * Lets an error be reported without a response Holder.
         */
        public Error()
        {
        }

        public Error(@NonNull Holder<JsonApi.Wrapper<Identity>> body)
        {
            super(body);
        }
    }

    void onSyncFcmTokenSuccess(@NonNull Success success);

    void onSyncFcmTokenError(@NonNull Error error);
}
