/*
 * Gson result for GetMedia that nests the media string so the JSON reads
 * {"success":{"media":...}}.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.getmedia

import com.google.gson.annotations.SerializedName
import com.lanmezo.digitalflow.repository.javascript.localactions.ResultEntity

internal data class GetMediaResultEntity(
    @SerializedName("success")
    val success: Success
) : ResultEntity {
    /**
     * The media64 property is emitted under the "media" key.
     */
    data class Success(
        @SerializedName("media")
        val media64: String
    )
}
