/*
 * Gson model of a response whose nested data object holds required type and id strings.
 */
package com.lanmezo.universal.internal.report.data.entities

import com.google.gson.annotations.SerializedName

data class CaseReportV3Response(
    @SerializedName("data")
    val data: Data
) {
    data class Data(
        @SerializedName("type")
        val type: String,
        @SerializedName("id")
        val id: String,
    )
}
