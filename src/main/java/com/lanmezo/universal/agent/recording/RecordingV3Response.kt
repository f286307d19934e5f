/*
 * JSON shape of a recording reply, mapped through Gson keys: a data wrapper holding a type, an id,
 * and attributes with a URL and integer mode.
 */
package com.lanmezo.universal.agent.recording

import com.google.gson.annotations.SerializedName

data class RecordingV3Response(
    @SerializedName("data") val data: Data
) {
    data class Data(
        @SerializedName("type") val type: String,
        @SerializedName("id") val id: String,
        @SerializedName("attributes") val attributes: Attributes
    ) {
        data class Attributes(
            @SerializedName("url") val url: String,
            @SerializedName("mode") val mode: Int
        )
    }
}
