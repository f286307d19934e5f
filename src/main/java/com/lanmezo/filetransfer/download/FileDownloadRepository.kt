/*
 * Download contract: a Flow of results that carry either the response as an InputStream or a
 * FileDownloadError.
 */
package com.lanmezo.filetransfer.download

import com.lanmezo.pratik.Result

import java.io.InputStream

import kotlinx.coroutines.flow.Flow

/**
 * Downloads files as input streams.
 *
 */
interface FileDownloadRepository {
    fun download(url: String, headers: Map<String, String>? = null): Flow<Result<InputStream, FileDownloadError>>
}
