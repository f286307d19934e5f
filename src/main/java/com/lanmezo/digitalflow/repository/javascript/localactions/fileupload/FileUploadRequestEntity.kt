/*
 * Gson model of an upload request from the script: a callback name plus the parameters describing
 * the file, its destination and credentials.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.fileupload

import com.google.gson.annotations.SerializedName

data class FileUploadRequestEntity(
    @SerializedName("callback")
    val callback: String,
    @SerializedName("parameters")
    val parameters: Parameters
) {
    /**
     * The JSON key "id" fills uri, which fetch later parses; metadata is the only field allowed to
     * be null.
     */
    data class Parameters(
        @SerializedName("id")
        val uri: String,
        @SerializedName("filename")
        val filename: String,
        @SerializedName("jwt")
        val jwt: String,
        @SerializedName("apiUrl")
        val apiUrl: String,
        @SerializedName("metadata")
        val metadata: String?,
    )
}
