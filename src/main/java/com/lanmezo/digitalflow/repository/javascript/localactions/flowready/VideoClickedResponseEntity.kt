/*
 * Result entity for a video click. Its only field is an optional success object that has no
 * fields.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.flowready

import com.google.gson.annotations.SerializedName
import com.lanmezo.digitalflow.repository.javascript.localactions.ResultEntity

data class VideoClickedResponseEntity(
        @SerializedName("success")
        val success: Success? = null,
) : ResultEntity {
    class Success
}
