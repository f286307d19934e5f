/*
 * Retrofit endpoints for file transfer, each taking the full URL at call time. An upload posts a
 * multipart form with name, file and optional metadata parts plus an Authorization header. A
 * download streams the response body instead of buffering it, with or without extra headers.
 */
package com.lanmezo.filetransfer.datasource.remote

import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Streaming
import retrofit2.http.Url

internal interface RemoteApi {

    @Multipart
    @POST
    suspend fun upload(
        @Url url: String,
        @Header("Authorization") authorization: String,
        @Part name: MultipartBody.Part,
        @Part file: MultipartBody.Part,
        @Part metadata: MultipartBody.Part?
    ): Response<Void>

    @Streaming
    @GET
    suspend fun download(
        @Url url: String,
        @HeaderMap headerMap: Map<String, String>
    ): Response<ResponseBody>

    @Streaming
    @GET
    suspend fun download(
        @Url url: String
    ): Response<ResponseBody>
}
