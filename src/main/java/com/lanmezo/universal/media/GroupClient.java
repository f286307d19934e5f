/*
 * Sends an asynchronous picture-group creation request to the uploader API and reports the outcome
 * to a GroupCallback. The token and environment come from the current agent when it has a token,
 * and otherwise from the session. When there is no session, the environment comes from the
 * picture's metadata instead. GroupCallback keeps the metadata and request so that replayRequest
 * can send the same request again after a random delay.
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
import com.lanmezo.universal.extensions.UniversalExtensionKt;
import com.lanmezo.universal.model.Session;

import java.util.Random;

import net.midanex.sdk.util.OldLogger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class GroupClient {

    private static final OldLogger log = OldLogger.get("UploaderClient");

    public static void createGroup(@NonNull Metadata metadata, @NonNull PictureGroupV3Request request, @NonNull GroupCallback callback) {
        // The request is logged only when HTTP logging is at BODY level.
        if (Apis.loggingInterceptor().getLevel() == HttpLoggingInterceptor.Level.BODY) {
            Universal.logger().i(String.valueOf(request));
        }

        String token = null;
        Environment environment = null;
        Agent agent = Universal.agent().get();
        // An agent without a token takes the session path, the same as a missing agent.
        if (agent == null || agent.token() == null) {
            Session session = UniversalExtensionKt.getSession();
            if (session != null) {
                // token stays null when there is no session, and the request is still sent with
                // it.
                token = session.config().hash();
            }
            // Without a session, the environment recorded with the picture.
            environment = session != null ? session.environment() : Environment.with(metadata.environment());
        } else {
            token = agent.token();
            environment = agent.environment();
        }

        get(environment).createPictureGroup(Headers.Authorization.PlaneTokenV3.with(token).toString(), request).enqueue(new Callback<PictureGroupV3Response>() {
            @Override
            public void onFailure(@NonNull Call<PictureGroupV3Response> call, @NonNull Throwable t) {
                log.e("onFailure()", t);
                callback.onGroupFailure();
            }

            @Override
            public void onResponse(@NonNull Call<PictureGroupV3Response> call, @NonNull Response<PictureGroupV3Response> response) {
                // A successful status with an empty body is also treated as a failure.
                if (!response.isSuccessful() || response.body() == null) {
                    callback.onGroupFailure();
                } else {
                    callback.onGroupSuccess(metadata.localGroup(), response.body());
                }
            }
        });
    }

    public GroupClient() {
    }

    private static UploaderApi get(Environment environment) {
        return Apis.get(UploaderApi.class, environment);
    }

    public static abstract class GroupCallback {

        private final Random random = new Random();
        private final Metadata metadata;
        private final PictureGroupV3Request request;

        public GroupCallback(Metadata metadata, PictureGroupV3Request request) {
            this.metadata = metadata;
            this.request = request;
        }

        public abstract void onGroupSuccess(String localGroup, PictureGroupV3Response response);

        public abstract void onGroupFailure();

        public void replayRequest(GroupCallback callback) {
            // The delay is drawn per call, from 1 to 5000 ms inclusive.
            int delay = random.nextInt(5000) + 1;
            // A Handler built without a Looper binds to the calling thread's looper, so
            // replayRequest must be called on a looper thread, and the replay runs there.
            Handler handler = new Handler();
            // Resends with the stored metadata and request but reports to the callback passed in,
            // which need not be this one.
            handler.postDelayed(() -> createGroup(metadata, request, callback), delay);
        }
    }
}
