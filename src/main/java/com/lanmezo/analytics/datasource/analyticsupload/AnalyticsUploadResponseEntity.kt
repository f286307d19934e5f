/*
 * Gson-mapped body of the upload response, read from the "success" and "message" JSON fields.
 */
package com.lanmezo.analytics.datasource.analyticsupload

import com.google.gson.annotations.SerializedName

data class AnalyticsUploadResponseEntity(
    @SerializedName("success") val success: Boolean,
    @SerializedName("message") val message: String
)
