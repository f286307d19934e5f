/*
 * Kind of captured media; Gson maps it to "photo" or "video".
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.mediacapture

import com.google.gson.annotations.SerializedName

enum class MediaCaptureTypesEntity {

    @SerializedName("photo")
    Photo,

    @SerializedName("video")
    Video
}
