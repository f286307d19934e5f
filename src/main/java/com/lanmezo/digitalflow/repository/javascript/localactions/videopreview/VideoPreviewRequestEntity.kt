/*
 * Gson shape of a video preview request: a callback name plus its parameters.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.videopreview

import com.google.gson.annotations.SerializedName

data class VideoPreviewRequestEntity(
    @SerializedName("callback")
    val callback: String,
    @SerializedName("parameters")
    val parameters: Parameters
) {
    /**
     * The JSON key "id" fills path.
     */
    data class Parameters(
        @SerializedName("id")
        val path: String,
    )
}
