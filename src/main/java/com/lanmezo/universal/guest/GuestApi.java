/*
 * Retrofit interface for the guest endpoints: posting a calls resource in JSON:API form, and
 * creating or cancelling agent requests. Each agent operation has two forms. One uses a fixed
 * relative path under the configured base URL. The other takes a full URL at call time through
 * @Url.
 */
package com.lanmezo.universal.guest;

import androidx.annotation.NonNull;

import com.lanmezo.universal.api.JsonApi;

import okhttp3.HttpUrl;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Url;

@SuppressWarnings("unused")
public interface GuestApi {

    /**
     * Sends the bearer token in X-Authorization-Hash and sets both Accept and Content-Type to the
     * JSON:API media type.
     */
    @POST("v2/calls")
    @Headers({"Accept: application/vnd.api+json", "Content-Type: application/vnd.api+json; charset=UTF-8"})
    Call<JsonApi.Wrapper<Calls>> calls(@Header("X-Authorization-Hash") com.lanmezo.universal.api.Headers.Authorization.Bearer tokenRef, @Body @NonNull JsonApi.Wrapper<Calls> payload);

    @POST("v1.7/external/agentRequests")
    Call<AgentHttpAcd.Result> requestAgent(@Header("X-Authorization") com.lanmezo.universal.api.Headers.Authorization.TokenReference uid, @Body @NonNull AgentHttpAcd.Request createFlow);

    @POST
    Call<AgentHttpAcd.Result> requestAgent(@Header("X-Authorization") com.lanmezo.universal.api.Headers.Authorization.TokenReference tokenRef, @Url @NonNull HttpUrl url, @Body AgentHttpAcd.Request createFlow);

    /**
     * The id is substituted into the path, and the body carries the same id again.
     */
    @PUT("v1.7/external/agentRequests/{id}")
    Call<Void> cancelAgent(@Header("X-Authorization") com.lanmezo.universal.api.Headers.Authorization.TokenReference tokenRef, @Path("id") String id, @Body @NonNull AgentHttpAcd.Cancel cancel);

    @PUT
    Call<Void> cancelAgent(@Header("X-Authorization") com.lanmezo.universal.api.Headers.Authorization.TokenReference tokenRef, @Url @NonNull HttpUrl url, @Body AgentHttpAcd.Cancel cancel);
}
