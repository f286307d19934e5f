/*
 * Uploads one file to a URL with a token, streaming progress and then success or a typed error.
 */
package com.lanmezo.filetransfer.upload

import com.lanmezo.pratik.ProgressResult
import java.io.File
import kotlinx.coroutines.flow.Flow

interface FileUploadRepository {
    fun upload(
        url: String,
        token: String,
        file: File,
        fileName: String,
        payload: String?,
    ) : Flow<ProgressResult<FileUploadProgress, Unit, FileUploadError>>
}
