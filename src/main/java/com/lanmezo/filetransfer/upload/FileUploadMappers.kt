/*
 * Converts the remote layer's progress, error and result types into this package's upload types,
 * field by field and case by case, so the repository can expose only upload types.
 */
package com.lanmezo.filetransfer.upload

import com.lanmezo.filetransfer.datasource.remote.RemoteError
import com.lanmezo.filetransfer.datasource.remote.RemoteProgress
import com.lanmezo.pratik.ProgressResult

/**
 * One-to-one mapping with no else branch, so every remote error kind must have a matching upload
 * error here.
 */
internal fun RemoteError.toFileUploadError(): FileUploadError {
    return when(this) {
        RemoteError.FileOverSized -> FileUploadError.FileOverSized
        RemoteError.Io -> FileUploadError.Io
        RemoteError.NetworkUnavailable -> FileUploadError.NetworkUnavailable
        RemoteError.TokenExpired -> FileUploadError.TokenExpired
        RemoteError.Unknown -> FileUploadError.Unknown
    }
}

internal fun RemoteProgress.toFileUploadProgress(): FileUploadProgress {
    return FileUploadProgress(current, total)
}

/**
 * Progress and error values are converted, while success keeps its Unit value.
 */
internal fun ProgressResult<RemoteProgress, Unit, RemoteError>.toFileUploadProgressResult():
        ProgressResult<FileUploadProgress, Unit, FileUploadError> {
    return when(this) {
        is ProgressResult.Progress -> ProgressResult.Progress(progress.toFileUploadProgress())
        is ProgressResult.Success -> ProgressResult.Success(Unit)
        is ProgressResult.Error -> ProgressResult.Error(error.toFileUploadError())
    }
}
