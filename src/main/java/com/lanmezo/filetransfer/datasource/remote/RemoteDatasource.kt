/*
 * Declares the remote transfer contract: an upload flow carrying progress and a final result, and
 * two download flows that emit an InputStream or a RemoteError, one of them sending extra headers.
 */
package com.lanmezo.filetransfer.datasource.remote

import com.lanmezo.pratik.ProgressResult
import com.lanmezo.pratik.Result
import java.io.File
import java.io.InputStream
import kotlinx.coroutines.flow.Flow

internal interface RemoteDatasource {

    fun upload(
        url: String,
        token: String,
        file: File,
        fileName: String,
        metadata: String?
    ): Flow<ProgressResult<RemoteProgress, Unit, RemoteError>>

    fun download(url: String): Flow<Result<InputStream, RemoteError>>

    fun download(
        url: String,
        headerMap: Map<String, String>
    ): Flow<Result<InputStream, RemoteError>>
}
