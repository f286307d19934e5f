/*
 * Crops a camera frame to the use case's OCR area, re-encodes it as JPEG and uploads it with a
 * JSON descriptor through OcrApi. The outcome reaches an UploadCallback asynchronously, while the
 * started Call is returned at once so the caller can cancel it.
 */
package com.lanmezo.universal.ocr;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.universal.agent.Usecase;
import com.lanmezo.universal.api.Apis;
import com.lanmezo.universal.api.Environment;
import com.lanmezo.universal.api.Headers;
import com.lanmezo.universal.model.Session;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

import net.midanex.sdk.VideoModule;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OcrClient {

    /**
     * Exactly one method fires per started upload: success for a 2xx reply, error for any other
     * HTTP status, failure when no response arrives.
     */
    public interface UploadCallback {
        void onUploadSuccess();

        void onUploadError();

        void onUploadFailure();
    }

    @Nullable
    public static Call<?> upload(@NonNull Session session, byte[] bytes, @NonNull VideoModule.CameraSource mode, final int agentId, @NonNull final UploadCallback callback) {
        final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

        final Usecase usecase = session.usecase;
        final Float ratio = usecase.ocrRatio();
        final Float reticle = usecase.ocrSafeArea();

        // Without both OCR settings there is no OCR area, so nothing is sent, null is returned and
        // the callback is never called.
        if (ratio == null || reticle == null) {
            return null;
        }

        // extract
        Bitmap extracted = OcrUtils.extractBitmap(mode, bitmap, ratio,  reticle / 2.0F);
        // convert to jpeg format
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        extracted.compress(Bitmap.CompressFormat.JPEG, 90, baos);

        // prepare files
        final String uuid = UUID.randomUUID().toString();

        // The agent id is written as a JSON string, and the picture field carries the same UUID
        // that names the image part, which links the two parts.
        String info = "{" +
                "\"attributes\":{" +
                "\"agent\":\"" + agentId + "\"," +
                "\"picture\":\"" + uuid + "\"}," +
                "\"type\":\"ocr\"}";

        MultipartBody.Part jsonFilePart = MultipartBody.Part.createFormData("data", null,
                RequestBody.create(MediaType.get("application/json"), info));

        final RequestBody requestBody = RequestBody.create(MediaType.get("image/jpeg"), baos.toByteArray());
        final MultipartBody.Part imagePart = MultipartBody.Part.createFormData(uuid, uuid + ".jpg", requestBody);

        // The session's config hash travels as the X-Authorization-Hash header.
        Call<Void> call = api(session.environment()).upload(Headers.Authorization.Bearer.with(session.config.hash()), jsonFilePart, imagePart);
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                if (!response.isSuccessful()) {
                    callback.onUploadError();
                    return;
                }

                callback.onUploadSuccess();
            }

            @Override
            public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {
                callback.onUploadFailure();

            }
        });

        // Returned before the request completes; cancelling it makes Retrofit report onFailure,
        // which reaches onUploadFailure.
        return call;
    }

    private static OcrApi api(Environment env) {
        return Apis.get(OcrApi.class, env);
    }
}
