/*
 * Sends proposition requests through PropositionApi for the session's environment, and authorizes
 * each one with a token built from the session config hash. Each public method enqueues its call
 * asynchronously and reports through its own callback. A non-2xx response goes to the Error
 * method, an exception from the call goes to the Failure method, and a 2xx response goes to
 * Success. The enqueued Call is returned so the caller can cancel it. Accept and cancel use the
 * same PATCH endpoint and differ only in the fixed JSON body.
 */
package com.lanmezo.universal.internal.proposition;

import android.graphics.Bitmap;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.lanmezo.universal.api.Apis;
import com.lanmezo.universal.api.Environment;
import com.lanmezo.universal.api.Headers;
import com.lanmezo.universal.model.Session;

import java.io.ByteArrayOutputStream;

import net.midanex.sdk.util.OldLogger;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class PropositionClient {

    /**
     * One of these is called per enqueued request. Error means the server answered with a non-2xx
     * status, and Failure means no usable response arrived.
     */
    public interface SignCallback {
        void onSignSuccess();

        void onSignFailure();

        void onSignError();
    }

    public interface AcceptCallback {
        void onAcceptSuccess();

        void onAcceptFailure();

        void onAcceptError();
    }

    public interface CancelCallback {
        void onCancelSuccess();

        void onCancelFailure();

        void onCancelError();
    }

    private final static OldLogger log = OldLogger.get("PropositionClient");

    public static Call<?> sign(Session session, String propositionId, Bitmap image, @NonNull final SignCallback callback) {
        log.d("sign()");

        // PNG encoding and the byte copy run synchronously on the calling thread before the
        // request is enqueued, and the time they take is logged. The quality value 100 has no
        // effect for lossless PNG.
        final long before = SystemClock.elapsedRealtime();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, out);
        final RequestBody requestBody = RequestBody.create(MediaType.get("image/png"), out.toByteArray());
        log.d("toByteArray in " + (SystemClock.elapsedRealtime() - before) + "ms");

        // The image goes in the multipart form field "file" with the file name "file".
        final Call<Void> call = api(session.environment()).sign(Headers.Authorization.TokenReference.with(session.config.hash()), propositionId,
                MultipartBody.Part.createFormData("file", "file", requestBody));
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                // An HTTP error status still reaches onResponse, so it is reported as onSignError
                // rather than onSignFailure.
                if (!response.isSuccessful()) {
                    log.e("sign.onResponse() " + response.code() + " " + response.message());
                    callback.onSignError();
                    return;
                }

                log.d("sign.onResponse()");
                callback.onSignSuccess();
            }

            // Also reached when the returned Call is canceled, because Retrofit reports
            // cancellation as a failure.
            @Override
            public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {
                log.e("sign.onFailure()", t);
                callback.onSignFailure();
            }
        });
        return call;
    }

    public static Call<?> accept(Session session, String propositionId, @NonNull final AcceptCallback callback) {
        log.d("accept()");

        final Call<Void> call = api(session.environment()).patch(Headers.Authorization.TokenReference.with(session.config.hash()), propositionId, patchAccept());
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                if (!response.isSuccessful()) {
                    log.e("accept.onResponse() " + response.code() + " " + response.message());
                    callback.onAcceptError();
                    return;
                }

                log.d("accept.onResponse()");
                callback.onAcceptSuccess();
            }

            @Override
            public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {
                log.e("accept.onFailure()", t);
                callback.onAcceptFailure();
            }
        });
        return call;
    }

    @NonNull
    private static RequestBody patchAccept() {
        // The state value "accepted" matches the JSON name of State.ACCEPTED.
        return RequestBody.create(MediaType.get("application/json"), "{\"proposition\":{\"state\":\"accepted\"}}");
    }

    public static Call<?> cancel(Session session, String propositionId, @NonNull final CancelCallback callback) {
        log.d("cancel()");

        final Call<Void> call = api(session.environment()).patch(Headers.Authorization.TokenReference.with(session.config.hash()), propositionId, patchCancel());
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                if (!response.isSuccessful()) {
                    log.e("cancel.onResponse() " + response.code() + " " + response.message());
                    callback.onCancelError();
                    return;
                }

                log.d("cancel.onResponse()");
                callback.onCancelSuccess();
            }

            @Override
            public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {
                log.e("cancel.onFailure()", t);
                callback.onCancelFailure();
            }
        });
        return call;
    }

    @NonNull
    private static RequestBody patchCancel() {
        // Uses the spelling "canceled", the same as the JSON name of State.CANCELED.
        return RequestBody.create(MediaType.get("application/json"), "{\"proposition\":{\"state\":\"canceled\"}}");
    }

    /**
     * Obtained from Apis on each request; this class keeps no instance.
     */
    public static PropositionApi api(Environment environment) {
        return Apis.get(PropositionApi.class, environment);
    }
}
