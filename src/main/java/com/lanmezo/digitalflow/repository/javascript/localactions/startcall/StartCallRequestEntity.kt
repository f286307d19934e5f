/*
 * Gson model of a start-call request: the callback string and a url parameter that the mappers
 * parse into a Uri.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.startcall

import com.google.gson.annotations.SerializedName

data class StartCallRequestEntity(
    @SerializedName("callback") val callback: String,
    @SerializedName("parameters") val parameters: Parameters,
) {
    data class Parameters(
        @SerializedName("url") val url: String,
    )
}
