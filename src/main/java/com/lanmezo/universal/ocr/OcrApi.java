/*
 * Retrofit endpoint posting a data part and a photo part as multipart to v2/ocr with a bearer hash
 * header; the response body is ignored.
 */
package com.lanmezo.universal.ocr;

import com.lanmezo.universal.agent.Timeout;

import java.util.concurrent.TimeUnit;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

interface OcrApi {

    /**
     * Read and write limits of 20 seconds come from the Timeout annotation.
     */
    @Timeout(read = 20, write = 20, unit = TimeUnit.SECONDS)
    @Headers("Accept: application/vnd.api+json")
    @Multipart
    @POST("v2/ocr")
    Call<Void> upload(@Header("X-Authorization-Hash") com.lanmezo.universal.api.Headers.Authorization.Bearer auth,
            @Part MultipartBody.Part data, @Part MultipartBody.Part photo);

}
