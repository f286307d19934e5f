/*
 * Retrofit interface for the v3 session endpoint. Each call returns an unexecuted Call, which the
 * data source runs synchronously with execute().
 */
package com.lanmezo.analyticsagentsession.datasource.agentsession

import com.lanmezo.httpclient.LanmeZoHeaders
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

internal interface AgentSessionsApi {
    @POST("v3/analyticsSessions")
    fun getSession(
        @Header("Authorization") authorization: LanmeZoHeaders.Authorization.Token,
        @Body body: GetAgentSessionRequestEntity
    ): Call<GetAgentSessionResponseEntity>
}
