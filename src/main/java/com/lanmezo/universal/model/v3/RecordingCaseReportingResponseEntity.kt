/*
 * Holds the Gson-parsed reply to a recording request, keeping only the type and id of the returned
 * data object.
 */
package com.lanmezo.universal.model.v3

import com.google.gson.annotations.SerializedName

data class RecordingCaseReportingResponseEntity(
    @SerializedName("data")
    val data: Data,
) {

    data class Data(
        @SerializedName("type")
        val type: String,
        @SerializedName("id")
        val id: String,
    )
}
