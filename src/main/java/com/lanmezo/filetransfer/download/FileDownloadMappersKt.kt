/*
 * Translates data-layer download results into the repository's own error type and passes
 * successful streams through unchanged.
 */
@file:JvmName("FileDownloadMappersKt")

package com.lanmezo.filetransfer.download

import com.lanmezo.filetransfer.datasource.remote.RemoteError
import com.lanmezo.pratik.Result

import java.io.InputStream

internal fun RemoteError.toFileDownloadError(): FileDownloadError =
    when (this) {
        // Only network loss keeps its meaning; every other RemoteError, including any added later,
        // becomes Unknown.
        RemoteError.NetworkUnavailable -> FileDownloadError.NetworkUnavailable
        else -> FileDownloadError.Unknown
    }

internal fun Result<InputStream, RemoteError>.toFileDownloadResult(): Result<InputStream, FileDownloadError> =
    when (this) {
        is Result.Error -> Result.Error(error.toFileDownloadError())
        is Result.Success -> Result.Success(success)
    }
