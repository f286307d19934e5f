/*
 * Gson model of a media writer's success reply, a ResultEntity that wraps the result id under
 * "success".
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.mediawriter

import com.google.gson.annotations.SerializedName
import com.lanmezo.digitalflow.repository.javascript.localactions.ResultEntity

data class MediaWriterResponseEntity(
    @SerializedName("success")
    val success: Success
) : ResultEntity {
    data class Success(
        @SerializedName("id")
        val id: String
    )
}
