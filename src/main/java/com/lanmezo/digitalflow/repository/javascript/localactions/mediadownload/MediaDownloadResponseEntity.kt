/*
 * Gson model of a media download's success reply, a ResultEntity that wraps the id under a
 * "success" key.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.mediadownload

import com.google.gson.annotations.SerializedName
import com.lanmezo.digitalflow.repository.javascript.localactions.ResultEntity

data class MediaDownloadResponseEntity(
    @SerializedName("success")
    val success: Success
) : ResultEntity {
    data class Success(
        @SerializedName("id")
        val id: String
    )
}
