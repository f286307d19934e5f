/*
 * Client for guest-side agent operations. Each operation sends one asynchronous Retrofit call and
 * reports through a callback interface with a success method and an error method. requestAgent
 * builds an attendee request from the session and posts it, cancelAgent withdraws a request by id,
 * and notifyAgent posts a connected calls resource and hands back the server's next action.
 * Request and cancel go to a full URL when one parses, and to the fixed path otherwise. The API
 * instance is chosen by the session's environment.
 */
package com.lanmezo.universal.guest;

import android.content.Context;

import androidx.annotation.NonNull;

import com.lanmezo.pratik.utils.JWTUtilsKt;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.agent.Usecase;
import com.lanmezo.universal.api.Apis;
import com.lanmezo.universal.api.Headers;
import com.lanmezo.universal.api.JsonApi;
import com.lanmezo.universal.model.Config;
import com.lanmezo.universal.model.Session;

import net.midanex.sdk.Rtcc;

import okhttp3.HttpUrl;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UniversalGuest {

    @NonNull
    private final Context context;

    public UniversalGuest(@NonNull Context context) {
        // Keeps the application context rather than the caller's, so a long-lived instance does
        // not hold an activity. Registration on the Rtcc bus happens at construction.
        this.context = context.getApplicationContext();
        Rtcc.instance().bus().register(this);
    }

    /**
     * Both overloads fetch the GuestApi for an environment, taken from either a Config or a
     * Session.
     */
    private GuestApi api(@NonNull Config config) {
        return Apis.get(GuestApi.class, config.environment());
    }

    private GuestApi api(@NonNull Session session) {
        return Apis.get(GuestApi.class, session.environment());
    }

    /**
     * endpoint is used twice: as the partner field in the body and, when it parses as an HTTP URL,
     * as the target URL. When it does not parse, the fixed relative path is used instead.
     */
    public void requestAgent(@NonNull Session session, @NonNull String endpoint, @NonNull RequestAgentCallback callback) {
        Usecase usecase = session.usecase;
        String uidAttendee = JWTUtilsKt.getUid(session.rtccJwt);
        Integer partnerId = usecase.productId;
        // A missing product id is sent as 0.
        int productId = partnerId != null ? partnerId : 0;
        AgentHttpAcd.Request request = new AgentHttpAcd.Request(context, endpoint, uidAttendee, usecase.idInt(), productId, session.reference(), session.caseReportId());
        Headers.Authorization.TokenReference authHash = Headers.Authorization.TokenReference.with(session.config.hash());
        HttpUrl url = HttpUrl.parse(endpoint);
        GuestApi api = api(session);
        Call<AgentHttpAcd.Result> call = url != null ? api.requestAgent(authHash, url, request) : api.requestAgent(authHash, request);
        call.enqueue(new Callback<AgentHttpAcd.Result>() {
            @Override
            public void onFailure(@NonNull Call<AgentHttpAcd.Result> call, @NonNull Throwable t) {
                Universal.logger().e(t);
                callback.onRequestAgentError();
            }

            @Override
            public void onResponse(@NonNull Call<AgentHttpAcd.Result> call, @NonNull Response<AgentHttpAcd.Result> response) {
                // A 410 Gone reply is handled like success when it has a body. Any other
                // non-success code, or a null body, reports an error.
                if(response.isSuccessful() || response.code() == 410) { // We understand Gone
                    AgentHttpAcd.Result result = response.body();
                    if(result != null) {
                        callback.onRequestAgentSuccess(result.data());
                        return;
                    }
                }
                callback.onRequestAgentError();
            }
        });
    }

    /**
     * The partner stored on the request serves as the cancel URL. If it is null or does not parse,
     * the id goes into the fixed cancel path instead.
     */
    public void cancelAgent(@NonNull Session session, @NonNull HttpAcdRequest httpAcdRequest, @NonNull CancelAgentCallback callback) {
        Headers.Authorization.TokenReference authHash = Headers.Authorization.TokenReference.with(session.config.hash());
        String id = httpAcdRequest.id();
        AgentHttpAcd.Cancel cancel = new AgentHttpAcd.Cancel(id);
        String endpoint = httpAcdRequest.partner();
        HttpUrl url = endpoint != null ? HttpUrl.parse(endpoint) : null;
        GuestApi api = api(session);
        Call<Void> call = url != null ? api.cancelAgent(authHash, url, cancel) : api.cancelAgent(authHash, id, cancel);
        call.enqueue(new Callback<Void>() {
            @Override
            public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {
                Universal.logger().e(t);
                callback.onCancelAgentError();
            }

            @Override
            public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                // Any 2xx status counts as success; the Void body is not read.
                if(response.isSuccessful()) {
                    callback.onCancelAgentSuccess();
                } else {
                    callback.onCancelAgentError();
                }
            }
        });
    }

    /**
     * Sends the session's hash as a bearer token, with a calls resource from Calls.ready wrapped
     * in JSON:API form.
     */
    public void notifyAgent(@NonNull Session session, @NonNull NotifyAgentCallback callback) {
        api(session).calls(Headers.Authorization.Bearer.with(session.config.hash()), JsonApi.wrap(Calls.ready(session))).enqueue(new Callback<JsonApi.Wrapper<Calls>>() {
            @Override
            public void onFailure(@NonNull Call<JsonApi.Wrapper<Calls>> call, @NonNull Throwable t) {
                Universal.logger().e(t);
                callback.onNotifyAgentError();
            }

            @Override
            public void onResponse(@NonNull Call<JsonApi.Wrapper<Calls>> call, @NonNull Response<JsonApi.Wrapper<Calls>> response) {
                if(response.isSuccessful()) {
                    // Success requires a 2xx code, a body that unwraps to Calls, and a non-null
                    // next action; otherwise onNotifyAgentError runs.
                    Calls calls = JsonApi.Wrapper.unwrap(response.body());
                    Calls.Action action = calls != null ? calls.nextAction() : null;
                    if(action != null) {
                        callback.onNotifyAgentSuccess(action);
                        return;
                    }
                }
                callback.onNotifyAgentError();
            }
        });
    }

    public interface RequestAgentCallback {
        /**
         * data may be null when the reply had no agent_request.
         */
        void onRequestAgentSuccess(AgentHttpAcd.Result.Data data);
        void onRequestAgentError();
    }

    public interface CancelAgentCallback {
        void onCancelAgentSuccess();
        void onCancelAgentError();
    }

    public interface NotifyAgentCallback {
        void onNotifyAgentSuccess(@NonNull Calls.Action action);
        void onNotifyAgentError();
    }

}
