/*
 * Defines the listener for a refresh request. onRefreshSuccess receives a Success carrying the
 * ApiCallback holder together with a non-null Agent and optional usecases, consent and code.
 * onRefreshError receives an Error that can be built with or without a holder. Both nested classes
 * extend ApiCallback over the same JsonApi.Wrapper of Identity type.
 */
package com.lanmezo.universal.agent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.universal.api.ApiCallback;
import com.lanmezo.universal.api.JsonApi;

import java.util.List;

public interface RefreshCallback {
    class Success extends ApiCallback<JsonApi.Wrapper<Identity>> {
        @NonNull
        private final Agent agent;
        /**
         * May be null, so callers of usecases() must check before iterating; the same holds for
         * consent() and code().
         */
        @Nullable
        private final List<Usecase> usecases;
        @Nullable
        private final Consent consent;
        @Nullable
        private final Code code;

        public Success(@NonNull ApiCallback.Holder<JsonApi.Wrapper<Identity>> holder, @NonNull Agent agent, @Nullable List<Usecase> usecases, @Nullable Consent consent, @Nullable Code code) {
            super(holder);
            this.agent = agent;
            this.usecases = usecases;
            this.consent = consent;
            this.code = code;
        }

        @NonNull
        public Agent agent() {
            return agent;
        }

        @Nullable
        public Code code() {
            return code;
        }

        @Nullable
        public Consent consent() {
            return consent;
        }

        @Nullable
        public List<Usecase> usecases() {
            return usecases;
        }
    }

    class Error extends ApiCallback<JsonApi.Wrapper<Identity>> {
        public Error() {
            super();
        }

        public Error(@NonNull ApiCallback.Holder<JsonApi.Wrapper<Identity>> holder) {
            super(holder);
        }
    }

    void onRefreshError(@NonNull Error error);

    void onRefreshSuccess(@NonNull Success success);
}
