/*
 * Fulfils the upload contract by delegating to the remote datasource and mapping each remote
 * result it emits to the matching upload result, one for one.
 */
package com.lanmezo.filetransfer.upload

import com.lanmezo.filetransfer.datasource.remote.RemoteDatasource
import com.lanmezo.pratik.ProgressResult
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal class FileUploadRepositoryImpl @Inject constructor(
    private val remoteDatasource: RemoteDatasource
) : FileUploadRepository {

    override fun upload(
        url: String,
        token: String,
        file: File,
        fileName: String,
        metadata: String?,
    ): Flow<ProgressResult<FileUploadProgress, Unit, FileUploadError>> {
        // The optional metadata string is passed as the datasource's last argument, and each
        // emission is mapped in order.
        return remoteDatasource.upload(
            url,
            token,
            file,
            fileName,
            metadata
        ).map { it.toFileUploadProgressResult() }
    }

}
