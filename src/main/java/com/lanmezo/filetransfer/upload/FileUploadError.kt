/*
 * Closed set of singleton upload failure kinds, so callers can match them exhaustively.
 */
package com.lanmezo.filetransfer.upload

sealed class FileUploadError {
    object Unknown : FileUploadError()
    object Io : FileUploadError()
    object FileOverSized : FileUploadError()
    object NetworkUnavailable : FileUploadError()
    object TokenExpired : FileUploadError()
}
