/*
 * Converts Retrofit responses and caught exceptions into Result and ProgressResult errors, so
 * upload and download share one error mapping.
 */
package com.lanmezo.filetransfer.datasource.remote

import com.lanmezo.pratik.ProgressResult
import com.lanmezo.pratik.Result
import java.io.IOException
import java.io.InputStream
import retrofit2.Response

// Mappers upload
internal fun Response<Void>.toProgressResult(): ProgressResult<RemoteProgress, Unit, RemoteError> =
    when (isSuccessful) {
        true -> ProgressResult.Success(Unit)
        // Only unsuccessful responses reach code mapping. A 400 becomes FileOverSized and a 401
        // becomes TokenExpired, while any other code, such as 413, becomes Unknown.
        false -> ProgressResult.Error(code().toRemoteError())
    }

internal fun Int.toRemoteError(): RemoteError =
    when (this) {
        400 -> RemoteError.FileOverSized
        401 -> RemoteError.TokenExpired
        else -> RemoteError.Unknown
    }

// Mappers download
fun Exception.toResult(): Result.Error<InputStream, RemoteError> =
    Result.Error(
        if (this is IOException) RemoteError.Io else RemoteError.Unknown
    )

/**
 * Applies the same IOException-to-Io rule as toResult, typed for the upload progress flow.
 */
internal fun Exception.toProgressResult(): ProgressResult.Error<RemoteProgress, Unit, RemoteError> =
    ProgressResult.Error(
        if (this is IOException) RemoteError.Io else RemoteError.Unknown
    )
