/*
 * Maps a file download error onto a local action failure that carries the originating request.
 */
package com.lanmezo.digitalflow.repository.localactions.filedownload

import com.lanmezo.digitalflow.repository.LocalActionRequest
import com.lanmezo.digitalflow.repository.LocalActionResponse
import com.lanmezo.filetransfer.download.FileDownloadError

/**
 * Network loss becomes NetworkError and Unknown becomes Internal; any other request data is passed
 * through untouched.
 */
fun FileDownloadError.toSdfLocalActionError(request: LocalActionRequest.ExpectedResponse): LocalActionResponse.Failure =
    when (this) {
        is FileDownloadError.NetworkUnavailable -> LocalActionResponse.Failure.NetworkError(request = request)
        is FileDownloadError.Unknown -> LocalActionResponse.Failure.Internal(request)
    }
