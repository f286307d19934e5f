/*
 * Declares two Retrofit POSTs to the same v3/references path, which differ only in body type and
 * header: the startup call sends no Authorization header, while switchRole sends the external
 * token. Each returns a Call, so the caller chooses between enqueue and execute.
 */
package com.lanmezo.session.datasource.reference.v3

import com.lanmezo.httpclient.LanmeZoHeaders
import com.lanmezo.session.datasource.reference.v3.startup.ReferenceStartupRequestEntity
import com.lanmezo.session.datasource.reference.v3.startup.ReferenceStartupResponseEntity
import com.lanmezo.session.datasource.reference.v3.switchRole.ReferenceSwitchRequestEntity
import com.lanmezo.session.datasource.reference.v3.switchRole.ReferenceSwitchResponseEntity
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface ReferenceApiV3 {

    @POST("v3/references")
    fun getReference(@Body body: ReferenceStartupRequestEntity): Call<ReferenceStartupResponseEntity>

    @POST("v3/references")
    fun switchRole(@Header("Authorization") authorization: LanmeZoHeaders.Authorization.External,
        @Body body: ReferenceSwitchRequestEntity) : Call<ReferenceSwitchResponseEntity>
}
