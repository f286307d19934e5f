/*
 * Retrofit interface for picture uploads: createPictureGroup posts a JSON:API request to a fixed
 * v3 path and yields a PictureGroupV3Response, while uploadPictures posts a raw body to a
 * caller-supplied absolute URL with a bearer Authorization header.
 */
package com.lanmezo.universal.media

import com.lanmezo.universal.agent.Timeout
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Url
import java.util.concurrent.TimeUnit

internal interface UploaderApi {
    /**
     * Declares 20-second read and write timeouts for this upload call.
     */
    @Timeout(read = 20, write = 20, unit = TimeUnit.SECONDS)
    @POST
    fun uploadPictures(
        @Url url: String,
        @Header("Authorization") bearer: com.lanmezo.universal.api.Headers.Authorization.Bearer,
        @Body file: RequestBody): Call<Void?>

    @POST("v3/savePictureSessions")
    @Headers("Accept: application/vnd.api+json",
        "Content-Type: application/vnd.api+json; charset=UTF-8")
    fun createPictureGroup(
        @Header("Authorization") token: String?,
        @Body request: PictureGroupV3Request): Call<PictureGroupV3Response?>

}
