/*
 * Gson model of the media clean reply: a success object listing ids, filled from
 * LocalActionResponse.Success.MediaClean by the mapper.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.mediaclean

import com.google.gson.annotations.SerializedName
import com.lanmezo.digitalflow.repository.javascript.localactions.ResultEntity

data class MediaCleanResponseEntity(

    @SerializedName("success")
    val success: Success
): ResultEntity {
    data class Success(
        
        @SerializedName("ids")
        val ids: List<String>
    )
}
