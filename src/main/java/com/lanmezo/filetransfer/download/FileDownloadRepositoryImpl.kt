/*
 * Downloads by delegating to RemoteDatasource and converting each emitted result's error into
 * FileDownloadError.
 */
package com.lanmezo.filetransfer.download

import com.lanmezo.filetransfer.datasource.remote.RemoteDatasource
import com.lanmezo.pratik.Result

import java.io.InputStream

import javax.inject.Inject

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal class FileDownloadRepositoryImpl @Inject constructor(
    private val remoteDatasource: RemoteDatasource
) : FileDownloadRepository {
    override fun download(url: String, headers: Map<String, String>?): Flow<Result<InputStream, FileDownloadError>> {
        // Null headers select the single-argument overload, while an empty map still goes to the
        // overload that takes headers.
        val downloadOperation =
            if (headers == null) {
                remoteDatasource.download(url)
            } else {
                remoteDatasource.download(url, headers)
            }

        // Each emission is mapped one to one, so the count and order of results are kept.
        return downloadOperation.map { result -> result.toFileDownloadResult() }
    }
}
