/*
 * Retrofit interface for offline media. One call posts a JSON:API session request to
 * "v3/offlineMediaSessions" under the base URL. The other sends a multipart name and file to an
 * absolute URL given per call through @Url. Both take the Authorization value as given and return
 * the raw ResponseBody.
 */
package com.lanmezo.universal.media.offline;

import androidx.annotation.NonNull;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

public interface OfflineMediaApi {

    @Headers({"Accept: application/vnd.api+json", "Content-Type: application/vnd.api+json; charset=UTF-8"})
    @POST("v3/offlineMediaSessions")
    Call<ResponseBody> createOfflineMediaSession(@Header("Authorization") String authorization, @NonNull @Body OfflineMediaSession.Request body);

    @Multipart
    @POST
    Call<ResponseBody> uploadFile(@Url String mediaServer, @Header("Authorization") String authorization, @Part MultipartBody.Part name, @Part MultipartBody.Part file);
}
