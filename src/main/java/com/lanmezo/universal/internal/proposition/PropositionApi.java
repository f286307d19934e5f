/*
 * Declares the Retrofit endpoints for one proposition by id, each sending the token in the
 * X-Authorization header. One is a PATCH with a body the caller builds, and the other is a
 * multipart POST that uploads a signature image.
 */
package com.lanmezo.universal.internal.proposition;

import com.lanmezo.universal.api.Headers;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

interface PropositionApi {

    @PATCH("v1.7/external/propositions/{id}")
    Call<Void> patch(@Header("X-Authorization") Headers.Authorization.TokenReference token, @Path("id") String id, @Body RequestBody body);

    @Multipart
    @POST("v1.7/external/propositions/{id}/signature")
    Call<Void> sign(@Header("X-Authorization") Headers.Authorization.TokenReference token, @Path("id") String id, @Part MultipartBody.Part image);
}
