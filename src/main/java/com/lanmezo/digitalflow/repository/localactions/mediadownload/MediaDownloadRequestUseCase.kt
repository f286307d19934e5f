/*
 * Resolves a media download request to a local file path and emits it as a single result on a
 * flow. A URL-to-path mapping in device storage acts as a cache: if the mapped file still exists
 * on disk, its stored path is emitted without downloading. Otherwise the media is downloaded,
 * written to internal storage under a timestamp name and recorded in the mapping before the new
 * path is emitted. Download errors and failed writes are emitted as failures instead of being
 * thrown.
 */
package com.lanmezo.digitalflow.repository.localactions.mediadownload

import android.net.Uri
import com.lanmezo.com.devicestorage.DeviceStorageRepository
import com.lanmezo.digitalflow.repository.LocalActionRequest
import com.lanmezo.digitalflow.repository.LocalActionResponse
import com.lanmezo.digitalflow.repository.localactions.filedownload.toSdfLocalActionError
import com.lanmezo.filetransfer.download.FileDownloadRepository
import com.lanmezo.filewriter.FileWriterRepository
import com.lanmezo.pratik.Result
import java.io.File
import java.io.InputStream
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow

class MediaDownloadRequestUseCase @Inject constructor(
    private val fileDownloadRepository: FileDownloadRepository,
    val deviceStorageRepository: DeviceStorageRepository,
    private val fileWriterRepository: FileWriterRepository
) {

    /**
     * Returns true only when the URL has a stored entry and the file at that stored URI's path
     * still exists, so a mapping whose file was deleted triggers a fresh download.
     */
    private fun mediaExist(mediaDownloadRequest: LocalActionRequest.ExpectedResponse.MediaDownload): Boolean {
        return if (deviceStorageRepository.contains(mediaDownloadRequest.url)) {
            File(Uri.parse(deviceStorageRepository.get(mediaDownloadRequest.url)).path ?: "").exists()
        } else {
            false
        }
    }

    /**
     * The name is the current time in milliseconds plus the extension, e.g. 1234.png for extension
     * png; a null result from the writer becomes an Internal failure in invoke.
     */
    internal fun saveFile(inputStream: InputStream, dest: String, fileExtension: String): String? {
        return fileWriterRepository.saveInternalFile(
            inputStream,
            "${System.currentTimeMillis()}.$fileExtension",
            dest
        )
    }

    operator fun invoke(
        mediaDownloadRequest: LocalActionRequest.ExpectedResponse.MediaDownload,
        dest: String
    ): Flow<Result<LocalActionResponse.Success.MediaDownload, LocalActionResponse.Failure>> =
        flow {
            if (mediaExist(mediaDownloadRequest)) {
                emit(
                    Result.Success(
                        LocalActionResponse.Success.MediaDownload(
                            mediaDownloadRequest,
                            deviceStorageRepository.get(mediaDownloadRequest.url)
                        )
                    )
                )
            } else {
                // If the download flow ends without emitting anything, first throws
                // NoSuchElementException.
                fileDownloadRepository.download(
                    mediaDownloadRequest.url,
                    mediaDownloadRequest.requestHeader
                ).first {
                    when (it) {
                        is Result.Success -> {
                            saveFile(it.success, dest, mediaDownloadRequest.fileExtension)?.run {
                                // The mapping is saved before emitting, so later calls for the
                                // same URL reuse this file.
                                deviceStorageRepository.save(mediaDownloadRequest.url, this)
                                emit(
                                    Result.Success(
                                        LocalActionResponse.Success.MediaDownload(
                                            mediaDownloadRequest,
                                            this
                                        )
                                    )
                                )
                            } ?: emit(Result.Error(LocalActionResponse.Failure.Internal(mediaDownloadRequest)))
                        }
                        is Result.Error -> {
                            // The download error is converted into this request's local action
                            // failure.
                            emit(
                                Result.Error(
                                    it.error.let { errorBody ->
                                        errorBody.toSdfLocalActionError(mediaDownloadRequest)
                                    }
                                ))
                        }
                    }
                    // Returning true stops first at the first download result, so each call emits
                    // exactly one result.
                    return@first true
                }
            }
        }
}
