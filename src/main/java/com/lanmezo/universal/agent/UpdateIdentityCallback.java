/*
 * Success and Error extend ApiCallback typed on the JSON:API wrapper of an Identity, and each
 * passes the request's holder up to it. Only Success adds a field, the parsed body.
 */
package com.lanmezo.universal.agent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.universal.api.ApiCallback;
import com.lanmezo.universal.api.JsonApi;

/**
 * Result callbacks for a PATCH of the agent's identity; the success carries the returned identity.
 */
public interface UpdateIdentityCallback {

    void onUpdateIdentitySuccess(@NonNull Success success);

    void onUpdateIdentityError(@NonNull Error error);

    class Success extends ApiCallback<JsonApi.Wrapper<Identity>> {

        /**
         * The parsed response body is kept beside the holder. It is nullable, so readers of body()
         * must check it before unwrapping the identity.
         */
        @Nullable
        final JsonApi.Wrapper<Identity> body;

        public Success(@NonNull Holder<JsonApi.Wrapper<Identity>> holder, @Nullable JsonApi.Wrapper<Identity> body) {
            super(holder);
            this.body = body;
        }

        @Nullable
        public JsonApi.Wrapper<Identity> body() {
            return body;
        }
    }

    class Error extends ApiCallback<JsonApi.Wrapper<Identity>> {

        /**
         * Used when there is no agent, so no request was made.
         */
        public Error() {
        }

        public Error(@NonNull Holder<JsonApi.Wrapper<Identity>> holder) {
            super(holder);
        }
    }
}
