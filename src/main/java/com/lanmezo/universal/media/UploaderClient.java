/*
 * Sends one media file as a multipart form to the upload URL in its metadata, then turns the HTTP
 * outcome into one of four UploadCallback calls. upload() stops early with an error when the
 * metadata has no reference. It then chooses the API environment and enqueues the request
 * asynchronously. UploaderCallback is the callback the service uses: it holds the service weakly
 * and deletes the media on success or error. On a failure it schedules a delayed re-upload through
 * upload() with the same callback instance, as long as the metadata has an upload URL.
 */
package com.lanmezo.universal.media;

import android.os.Handler;

import androidx.annotation.NonNull;

import com.lanmezo.universal.Universal;
import com.lanmezo.universal.agent.Agent;
import com.lanmezo.universal.api.Apis;
import com.lanmezo.universal.api.Environment;
import com.lanmezo.universal.api.Headers;
import com.lanmezo.universal.api.HttpLoggingInterceptor;
import com.lanmezo.universal.media.mapper.MetadataMappersKt;

import java.lang.ref.WeakReference;
import java.util.Random;

import net.midanex.sdk.util.OldLogger;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class UploaderClient {

    private static final OldLogger log = OldLogger.get("UploaderClient");

    public static void upload(Metadata metadata, Media media, @NonNull UploadCallback callback) {
        log.d("upload()");
        // The full metadata is written to the logger only when HTTP logging is at BODY level.
        if (Apis.loggingInterceptor().getLevel() == HttpLoggingInterceptor.Level.BODY)
            Universal.logger().i(String.valueOf(metadata));
        if (metadata.reference == null) {
            callback.onMediaUploadError();
            return;
        }
        final Agent agent = Universal.agent().get();
        // A signed-in agent that has a token supplies the environment; otherwise the environment
        // is rebuilt from the name stored in the metadata.
        final Environment environment = agent != null && agent.token() != null ? agent.environment() : Environment.with(metadata.environment());
        // The form has two parts: "name", built from the metadata, and "file", sent under the file
        // name "blob" with media.image() as image/jpeg content.
        final MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("name", MetadataMappersKt.toFileNameFormat(metadata))
                .addFormDataPart("file", "blob", RequestBody.create(media.image(), MediaType.get("image/jpeg")))
                .build();
        get(environment)
                .uploadPictures(metadata.uploadUrl(), Headers.Authorization.Bearer.with(metadata.uploadToken()), body)
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {
                        log.e("onFailure()", t);
                        callback.onMediaUploadFailure();
                    }

                    @Override
                    public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                        // A client error status other than 408 and 429 is permanent: it is not
                        // retried and the media goes to the failure directory. Any other non-2xx
                        // status is reported as a failure, the same as a network error.
                        if (response.isSuccessful()) {
                            log.d("onResponse()");
                            callback.onMediaUploadSuccess();
                        } else if (response.code() >= 400 && response.code() < 500
                                && response.code() != 408 && response.code() != 429) {
                            log.e("onResponse() " + response.code() + " " + response.message());
                            callback.onMediaUploadRejected();
                        } else {
                            log.e("onResponse() " + response.code() + " " + response.message());
                            callback.onMediaUploadFailure();
                        }
                    }
                });
    }

    private static UploaderApi get(Environment environment) {
        return Apis.get(UploaderApi.class, environment);
    }

    public static class UploaderCallback implements UploadCallback {

        /**
         * Held weakly so that a pending upload or retry does not keep the service alive. If the
         * service is gone, outcomes are logged (and the media deleted where the method does so)
         * but nobody is notified.
         */
        private final WeakReference<UploaderService> service;
        private final Media media;
        private final Metadata metadata;
        private final Random random;

        public UploaderCallback(UploaderService service, Media media,  Metadata metadata) {
            this.random = new Random();
            this.service = new WeakReference<>(service);
            this.media = media;
            this.metadata = metadata;
        }

        /**
         * new Handler() binds to the calling thread's Looper, so that thread needs one. Retrofit
         * on Android delivers callbacks on the main thread, so the replay is posted there.
         * nextInt(10000) gives 0 to 9999, so the delay is 1 to 10000 ms.
         */
        private void replayRequest(UploaderCallback callback) {
            final Handler handler = new Handler();
            final int delayToReplay = random.nextInt(10000) + 1;
            final Runnable r = new Runnable() {
                public void run() {
                    reupload(callback);
                }
            };
            handler.postDelayed(r, delayToReplay);
        }

        @Override
        public void onMediaUploadError() {
            Universal.logger().e("Error to upload: " + media);
            media.delete();
            final UploaderService serviceRef = service.get();
            if (serviceRef != null)
                serviceRef.onUploadError(media, metadata);
        }

        @Override
        public void onMediaUploadFailure() {
            Universal.logger().e("Failed to upload: " + media);
            if(metadata.uploadUrl() == null) {
                final UploaderService serviceRef = service.get();
                if (serviceRef != null)
                    serviceRef.onUploadFailure(media, metadata);
            } else
                replayRequest(this);
        }

        @Override
        public void onMediaUploadRejected() {
            Universal.logger().e("Rejected upload: " + media);
            final UploaderService serviceRef = service.get();
            if (serviceRef != null)
                serviceRef.onUploadFailure(media, metadata);
        }

        @Override
        public void onMediaUploadSuccess() {
            media.delete();
            final UploaderService serviceRef = this.service.get();
            if (serviceRef != null)
                serviceRef.onUploadSuccess(media, this.metadata);
        }

        /**
         * Runs the whole upload() again, including the reference check and the environment choice,
         * with the same metadata and media.
         */
        private void reupload(UploaderCallback callback) {
            upload(metadata, media, callback);
        }
    }

    /**
     * Success, error and rejection end an upload. Failure may lead to a retry.
     */
    public interface UploadCallback {
        void onMediaUploadSuccess();

        void onMediaUploadError();

        void onMediaUploadFailure();

        void onMediaUploadRejected();
    }
}
