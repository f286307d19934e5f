/*
 * Retrofit callback that only logs outcomes. Failures go to the error level with their exception.
 * Every HTTP reply, including non-2xx codes, goes to the debug level as method, URL, code and
 * message, e.g. "GET <url> [404 Not Found]".
 */
package com.lanmezo.universal.api;

import androidx.annotation.NonNull;

import com.lanmezo.pratik.logs.Logger;

import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EmptyCallback<T> implements Callback<T> {

    @Override
    public void onFailure(@NonNull Call<T> call, @NonNull Throwable throwable) {
        Request request = call.request();

        Logger.INSTANCE.e(request.method() + " " + request.url() + " [" + throwable.getMessage() + "]", throwable);
    }

    @Override
    public void onResponse(@NonNull Call<T> call, @NonNull Response<T> response) {
        Request request = call.request();

        Logger.INSTANCE.d(request.method() + " " + request.url() + " [" + response.code() + " " + response.message() + "]");
    }

}
