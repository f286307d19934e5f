/*
 * Gson model of a media clean request: a callback string plus parameters holding an all flag and
 * an ids list.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.mediaclean

import com.google.gson.annotations.SerializedName

data class MediaCleanRequestEntity(
    @SerializedName("callback")
    val callback: String,
    @SerializedName("parameters")
    val parameters: Parameters
) {
    /**
     * ids may hold nulls after parsing, which the mapper drops.
     */
    data class Parameters(
        @SerializedName("all")
        val all: Boolean,
        @SerializedName("ids")
        val ids: List<String>
    )
}
