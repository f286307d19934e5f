/*
 * Gson model of a media capture result: one success object holding the media type, file extension,
 * source, media string and an identifier, exposed as a ResultEntity.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.mediacapture

import com.google.gson.annotations.SerializedName
import com.lanmezo.digitalflow.repository.javascript.localactions.ResultEntity

data class MediaCaptureResultEntity(

    @SerializedName("success")
    val success: Success
): ResultEntity {
    /**
     * The JSON key "id" fills the property named uri, so renaming the property does not change the
     * wire key.
     */
    data class Success(

        @SerializedName("mediaType")
        val mediaType: MediaCaptureTypesEntity,

        @SerializedName("fileExtension")
        val fileExtension: String,

        @SerializedName("sourceType")
        val sourceType: MediaCaptureSourceEntity,

        @SerializedName("media")
        val media: String,

        @SerializedName("id")
        val uri: String
    )
}
