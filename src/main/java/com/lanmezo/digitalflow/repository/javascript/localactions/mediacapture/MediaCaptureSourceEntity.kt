/*
 * Where captured media came from; Gson maps it to "camera" or "gallery".
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.mediacapture

import com.google.gson.annotations.SerializedName

enum class MediaCaptureSourceEntity {

    @SerializedName("camera")
    Camera,

    @SerializedName("gallery")
    Gallery
}
