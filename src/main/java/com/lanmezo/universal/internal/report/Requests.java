/*
 * Static helper that enqueues a Retrofit call with a callback that only logs. A non-2xx response
 * logs its code and URL, and a transport failure logs the throwable. Callers receive no result.
 */
package com.lanmezo.universal.internal.report;

import androidx.annotation.NonNull;

import com.lanmezo.universal.Universal;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends case report requests without waiting for them: failures are only logged.
 */
final class Requests {

    private Requests() {
    }

    static void enqueue(@NonNull Call<Void> call) {
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                // isSuccessful holds only for codes 200 to 299, so a 404 or 500 is logged here.
                if (!response.isSuccessful()) {
                    Universal.logger().e("Case report request failed: " + response.code() + " " + call.request().url());
                }
            }

            @Override
            public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {
                Universal.logger().e(t);
            }
        });
    }
}
