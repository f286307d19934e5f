/*
 * Gson result sent during an upload, nested under a "progress" key, with the file's uri serialized
 * as "id" to match the request.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.fileupload

import com.google.gson.annotations.SerializedName
import com.lanmezo.digitalflow.repository.javascript.localactions.ResultEntity

data class FileUploadResultEntityProgress(
    @SerializedName("progress")
    val progress: Progress
) : ResultEntity {
    /**
     * Sizes are Int, so they are carried as plain numbers in the JSON.
     */
    data class Progress(
        @SerializedName("id")
        val uri: String,
        @SerializedName("totalSize")
        val totalSize: Int,
        @SerializedName("sentSize")
        val sentSize: Int
    )
}
