package com.lanmezo.universal.internal.report.data

import com.lanmezo.universal.internal.report.data.entities.CaseReportV3Request
import com.lanmezo.universal.internal.report.data.entities.CaseReportV3Response
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * [CaseReportApi] is the Api for updating case report.
 */
interface CaseReportApi {

    /**
     * Update a case report.
     *
     * @param authorization the user's authorization.
     * @param caseReportRecordingRequestEntity the entity containing the case report data
     * @return The [Call] object response.
     */
    @Headers(
        "Accept: application/vnd.api+json",
        "Content-Type: application/vnd.api+json; charset=UTF-8"
    )
    /**
     * Every report event goes through this one endpoint, with a JSON:API body and the headers
     * above.
     */
    @POST("v3/caseReportEventsArrays")
    fun updateCaseReport(
        @Header("Authorization") authorization: String,
        @Body caseReportRecordingRequestEntity: CaseReportV3Request
    ): Call<CaseReportV3Response>
}
