/*
 * Gson model of the createPictureGroup response, whose nested data.attributes carries an upload
 * URL and an upload token.
 */
package com.lanmezo.universal.media

import com.google.gson.annotations.SerializedName

internal data class PictureGroupV3Response(
    @SerializedName("data")
    val data: Data
) {
    data class Data(
        @SerializedName("type")
        val type: String,
        @SerializedName("attributes")
        val attributes: Attributes
    ) {
        data class Attributes(
            @SerializedName("uploadUrl")
            val uploadUrl: String,
            @SerializedName("uploadToken")
            val uploadToken: String
        ) {
            /**
             * The token appears verbatim in this string form, so logging an Attributes object
             * prints it.
             */
            override fun toString() = "Attributes(uploadUrl=$uploadUrl, uploadToken=$uploadToken)"
        }
    }
}
