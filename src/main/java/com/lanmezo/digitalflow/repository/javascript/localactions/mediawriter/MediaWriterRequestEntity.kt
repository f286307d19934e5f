/*
 * Gson model of a media writer request: a callback and parameters holding the type name, file
 * extension and data, all as strings.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.mediawriter

import com.google.gson.annotations.SerializedName

data class MediaWriterRequestEntity(
    @SerializedName("callback")
    val callback: String,
    @SerializedName("parameters")
    val parameters: Parameters
) {
    data class Parameters(
        @SerializedName("type")
        val type: String,
        @SerializedName("extension")
        val extension: String,
        @SerializedName("data")
        val data: String,
    )
}
