/*
 * Gson result for a finished upload, nested under "success" and holding only the uri, serialized
 * as "id" like the request.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.fileupload

import com.google.gson.annotations.SerializedName
import com.lanmezo.digitalflow.repository.javascript.localactions.ResultEntity

internal data class FileUploadResultEntitySuccess(
    @SerializedName("success")
    val success: Success
) : ResultEntity {
    data class Success(
        @SerializedName("id")
        val uri: String
    )
}
