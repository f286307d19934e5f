/*
 * Retrofit interface with a single POST to v2/upload-pictures using JSON:API media types. The
 * bearer goes in the X-Authorization-Hash header. The wrapped ArPictureUpload is both the request
 * body and the expected response.
 */
package com.lanmezo.universal.ar;

import androidx.annotation.NonNull;

import com.lanmezo.universal.api.JsonApi;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface ArApi {

    @Headers({
            "Accept: application/vnd.api+json",
            "Content-Type: application/vnd.api+json; charset=UTF-8"
    })
    @POST("v2/upload-pictures")
    Call<JsonApi.Wrapper<ArPictureUpload>> upload(
            @Header("X-Authorization-Hash") com.lanmezo.universal.api.Headers.Authorization.Bearer bearer,
            @Body @NonNull JsonApi.Wrapper<ArPictureUpload> data
    );
}
