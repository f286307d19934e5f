/*
 * Receives the outcome of a usecases fetch whose response body is a wrapped Identity. Implementers
 * get onFetchUsecasesSuccess with the resolved usecases list alongside the response holder, or
 * onFetchUsecasesError with an error that either has a holder or is empty.
 */
package com.lanmezo.universal.agent;

import androidx.annotation.NonNull;

import com.lanmezo.universal.api.ApiCallback;
import com.lanmezo.universal.api.JsonApi;

import java.util.List;

public interface FetchUsecasesCallback {
    class Success extends ApiCallback<JsonApi.Wrapper<Identity>> {
        @NonNull
        final List<Usecase> usecases;

        /**
         * Stores the list reference as passed and hands the holder to ApiCallback.
         */
        public Success(@NonNull ApiCallback.Holder<JsonApi.Wrapper<Identity>> holder, @NonNull List<Usecase> usecases) {
            super(holder);
            this.usecases = usecases;
        }

        @NonNull
        public List<Usecase> usecases() {
            return this.usecases;
        }
    }

    class Error extends ApiCallback<JsonApi.Wrapper<Identity>> {
        public Error() {
        }

        public Error(@NonNull Holder<JsonApi.Wrapper<Identity>> holder) {
            super(holder);
        }
    }

    void onFetchUsecasesError(@NonNull Error error);

    void onFetchUsecasesSuccess(@NonNull Success success);
}
