/*
 * Amount sent so far and the total, copied from remote progress.
 */
package com.lanmezo.filetransfer.upload

data class FileUploadProgress(
    val current: Long,
    val total: Long
)
