/*
 * Holds the bytes sent so far and the total bytes of an upload in progress.
 */
package com.lanmezo.filetransfer.datasource.remote

data class RemoteProgress(
    val current: Long,
    val total: Long
)
