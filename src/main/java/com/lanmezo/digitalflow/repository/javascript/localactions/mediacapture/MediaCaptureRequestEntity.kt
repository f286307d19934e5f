/*
 * Gson shape of a JavaScript media capture request: a callback name plus parameters naming the
 * allowed sources and media types, each with optional limits. A null photo or video block means
 * that type is not requested, which the mapper turns into disallowed flags.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.mediacapture

import com.google.gson.annotations.SerializedName

internal data class MediaCaptureRequestEntity(

    @SerializedName("callback")
    val callback: String,

    @SerializedName("parameters")
    val parameters: Parameters) {

    data class Parameters(

        @SerializedName("mediaTypes")
        val mediaTypes: MediaTypes,

        @SerializedName("sourceTypes")
        val sourceTypes: List<MediaCaptureSourceEntity>) {

        data class MediaTypes(

            @SerializedName("photo")
            val photo: PhotoParameters?,

            @SerializedName("video")
            val video: VideoParameters?)

        /**
         * The JSON key maxWeight is read into targetWeight.
         */
        data class PhotoParameters(

            @SerializedName("maxSize")
            val maxSize: Int?,

            @SerializedName("maxWeight")
            val targetWeight: Int?)

        data class VideoParameters(

            @SerializedName("maxSize")
            val maxSize: Int?,

            @SerializedName("maxDuration")
            val maxDuration: Int?)
    }
}
