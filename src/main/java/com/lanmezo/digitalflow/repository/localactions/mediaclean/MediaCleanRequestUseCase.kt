/*
 * Deletes locally stored media for a media-clean request and emits exactly one result. When `all`
 * is set, the whole `dest` directory is deleted. Otherwise each listed item's file is deleted.
 * Every entry whose deletion succeeded is then removed from device storage. Success is emitted if
 * anything was deleted, and an internal failure otherwise.
 */
package com.lanmezo.digitalflow.repository.localactions.mediaclean

import com.lanmezo.com.devicestorage.DeviceStorageRepository
import com.lanmezo.digitalflow.repository.LocalActionRequest
import com.lanmezo.digitalflow.repository.LocalActionResponse
import com.lanmezo.filewriter.FileWriterRepository
import com.lanmezo.pratik.Result
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class MediaCleanRequestUseCase @Inject constructor(
    val fileWriterRepository: FileWriterRepository,
    val deviceStorageRepository: DeviceStorageRepository
) {

    operator fun invoke(
        request: LocalActionRequest.ExpectedResponse.MediaClean,
        dest: String
    ): Flow<Result<LocalActionResponse.Success.MediaClean, LocalActionResponse.Failure>> =
        flow {
            // With `all` set, `ids` is ignored. `dest` is the only entry recorded, and only when
            // `deleteDirectory` reports success.
            val deletedUrls = if (request.all) {
                arrayListOf<String>().apply {
                    if (fileWriterRepository.deleteDirectory(dest)) {
                        add(dest)
                    }
                }
            } else {
                (request.ids?.map {
                    // A null path becomes an empty one, which is still passed to `deleteFile`.
                    val path = (it.path ?: "")
                    if (fileWriterRepository.deleteFile(path)) {
                        // The recorded entry is the item's `toString()`, not its path. Failed
                        // deletes map to an empty string, which the filter below drops.
                        it.toString()
                    } else {
                        ""
                    }
                }?.toList() ?: emptyList()).filter {
                    it.length > 0
                }
            }
            // Each recorded entry is used as the key to remove from device storage.
            deletedUrls.forEach { url ->
                deviceStorageRepository.remove(url)
            }

            emit(
                if (deletedUrls.isNotEmpty()) {
                    Result.Success(LocalActionResponse.Success.MediaClean(request, deletedUrls))
                } else {
                    Result.Error(
                        LocalActionResponse.Failure.Internal(request)
                    )
                }
            )
        }
}
