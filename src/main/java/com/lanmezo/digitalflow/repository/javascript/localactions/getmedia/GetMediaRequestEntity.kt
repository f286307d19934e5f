/*
 * Gson model of a GetMedia request: a callback plus the id and kind of media to fetch.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.getmedia

import com.google.gson.annotations.SerializedName

internal data class GetMediaRequestEntity(
    @SerializedName("callback")
    val callback: String,
    @SerializedName("parameters")
    val parameters: Parameters
) {

    data class Parameters(
        @SerializedName("mediaId")
        val mediaId: String?,
        @SerializedName("mediaType")
        val mediaType: Types?
    ) {
        /**
         * Matched in JSON as lowercase "photo", "video" or "raw"; each selects its own GetMedia
         * variant.
         */
        enum class Types {
            @SerializedName("photo")
            Photo,
            @SerializedName("video")
            Video,
            @SerializedName("raw")
            Raw
        }
    }
}
