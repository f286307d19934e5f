/*
 * Closed set of download failures that callers see in place of the data layer's RemoteError.
 */
package com.lanmezo.filetransfer.download

sealed class FileDownloadError {
    object NetworkUnavailable : FileDownloadError()

    object Unknown : FileDownloadError()
}
