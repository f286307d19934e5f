/*
 * Gson model of a media download request: a callback string plus nested parameters.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.mediadownload

import com.google.gson.annotations.SerializedName

data class MediaDownloadRequestEntity(
    @SerializedName("callback")
    val callback: String,
    @SerializedName("parameters")
    val parameters: Parameters
){
    /**
     * Only requestHeader is declared nullable; url and fileExtension are not.
     */
    data class Parameters(
        @SerializedName("url")
        val url: String,
        @SerializedName("requestHeader")
        val requestHeader: Map<String,String>?,
        @SerializedName("fileExtension")
        val fileExtension: String
    )
}
