/*
 * A closed set of failures that remote transfers report, chosen from HTTP codes and exception
 * types.
 */
package com.lanmezo.filetransfer.datasource.remote

sealed class RemoteError {
    object NetworkUnavailable : RemoteError()
    object FileOverSized : RemoteError()
    object TokenExpired : RemoteError()
    object Io : RemoteError()
    object Unknown : RemoteError()
}
