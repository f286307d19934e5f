/*
 * Converts upload errors and upload progress into local action responses that keep the FileUpload
 * request, for FileUploadRequestUseCase to emit.
 */
package com.lanmezo.digitalflow.repository.localactions.fileupload

import com.lanmezo.digitalflow.repository.LocalActionRequest
import com.lanmezo.digitalflow.repository.LocalActionResponse
import com.lanmezo.filetransfer.upload.FileUploadError
import com.lanmezo.filetransfer.upload.FileUploadProgress

fun FileUploadError.toSdfLocalActionError(request: LocalActionRequest.ExpectedResponse.FileUpload):
    LocalActionResponse.Failure {

    // Only TokenExpired and NetworkUnavailable get their own failure types; Io, Unknown and
    // FileOverSized all collapse into Internal, so callers cannot tell those three apart.
    return when (this) {
        is FileUploadError.Io -> LocalActionResponse.Failure.Internal(request = request)
        is FileUploadError.Unknown -> LocalActionResponse.Failure.Internal(request = request)
        is FileUploadError.FileOverSized -> LocalActionResponse.Failure.Internal(request = request)
        is FileUploadError.TokenExpired -> LocalActionResponse.Failure.TokenExpired(request = request)
        is FileUploadError.NetworkUnavailable -> LocalActionResponse.Failure.NetworkError(request = request)
    }
}

/**
 * total and current are converted with toInt to fill totalSize and sentSize.
 */
fun FileUploadProgress.toSdfLocalActionResult(request: LocalActionRequest.ExpectedResponse.FileUpload)=
    LocalActionResponse.Success.FileUploadProgress(
        request = request,
        totalSize = total.toInt(),
        sentSize = current.toInt()
    )
