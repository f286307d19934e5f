/*
 * Carries the outcome of a Retrofit call so callback subclasses can read it through nullable
 * getters: the call plus either its response or its failure. A callback built without a Holder
 * answers null from all three getters. The Holder.hold overloads choose which slots are filled,
 * and hold(callback) copies another callback's current values into a new Holder.
 */
package com.lanmezo.universal.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import retrofit2.Call;
import retrofit2.Response;

public abstract class ApiCallback<T> {

    /**
     * Null only when the no-argument constructor was used, which is why each getter checks it
     * before reading.
     */
    @Nullable
    private final Holder<T> holder;

    //------------------------------------------------
    // Constructors
    //------------------------------------------------

    public ApiCallback() {
        this.holder = null;
    }

    public ApiCallback(@NonNull Holder<T> holder) {
        this.holder = holder;
    }

    //------------------------------------------------
    // Getters
    //------------------------------------------------

    @Nullable
    public Call<T> call() {
        return holder != null ? holder.call : null;
    }

    @Nullable
    public Response<T> response() {
        return holder != null ? holder.response : null;
    }

    @Nullable
    public Throwable throwable() {
        return holder != null ? holder.throwable : null;
    }

    //------------------------------------------------
    // Holder class
    //------------------------------------------------

    public static class Holder<T> {

        @Nullable
        private final Call<T> call;

        @Nullable
        private final Response<T> response;

        @Nullable
        private final Throwable throwable;

        //------------------------------------------------------
        // Constructors
        //------------------------------------------------------

        private Holder(@Nullable Call<T> call, @Nullable Response<T> response, @Nullable Throwable throwable) {
            this.call = call;
            this.response = response;
            this.throwable = throwable;
        }

        /**
         * Success case: the throwable slot stays null.
         */
        public static <T> Holder<T> hold(@NonNull Call<T> call, @NonNull Response<T> response) {
            return new Holder<>(call, response, null);
        }

        /**
         * Failure case: the response slot stays null.
         */
        public static <T> Holder<T> hold(@NonNull Call<T> call, @NonNull Throwable throwable) {
            return new Holder<>(call, null, throwable);
        }

        public static <T> Holder<T> hold(@Nullable Call<T> call, @Nullable Response<T> response, @Nullable Throwable throwable) {
            return new Holder<>(call, response, throwable);
        }
        /**
         * Takes a snapshot of the three values the callback exposes; for a callback made without a
         * Holder, the copy has every slot null.
         */
        public static <T> Holder<T> hold(@NonNull ApiCallback<T> callback) {
            return new Holder<>(callback.call(), callback.response(), callback.throwable());
        }

    }

}
