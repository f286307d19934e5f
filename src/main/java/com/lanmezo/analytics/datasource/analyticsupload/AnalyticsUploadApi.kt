/*
 * Retrofit declaration of a multipart POST whose target comes from @Url on each call, sending a
 * bearer Authorization header, a name part and a byte part.
 */
package com.lanmezo.analytics.datasource.analyticsupload

import com.lanmezo.httpclient.LanmeZoHeaders
import okhttp3.MultipartBody
import retrofit2.Call
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Url

interface AnalyticsUploadApi {

    @Multipart
    @POST
    fun upload(
        @Url url: String,
        @Header("Authorization") authorization: LanmeZoHeaders.Authorization.Bearer,
        @Part fileName: MultipartBody.Part,
        @Part chunk: MultipartBody.Part
    ): Call<AnalyticsUploadResponseEntity>
}
