/*
 * Makes sure a requested AI model file exists under dest, downloading it only when no unexpired
 * copy is found. Each call first deletes expired models and the project's other models, then looks
 * for a file matching the project and model ids. On a miss it builds a file name carrying an
 * expiry time, downloads the URL and saves the bytes under that name, emitting one result per
 * download emission.
 */
package com.lanmezo.digitalflow.repository.localactions.ai.download

import android.text.format.DateUtils

import com.lanmezo.digitalflow.repository.LocalActionRequest
import com.lanmezo.digitalflow.repository.LocalActionResponse
import com.lanmezo.digitalflow.repository.localactions.filedownload.toSdfLocalActionError
import com.lanmezo.filetransfer.download.FileDownloadRepository
import com.lanmezo.filewriter.FileWriterRepository
import com.lanmezo.pratik.Result

import java.io.File
import javax.inject.Inject

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class GetAiModelRequestUseCase @Inject constructor(
    private val fileDownloadRepository: FileDownloadRepository,
    private val fileWriterRepository: FileWriterRepository,
) {

    operator fun invoke(
        fileDownloadRequest: LocalActionRequest.ExpectedResponse.GetAiModel,
        dest: String,
    ): Flow<Result<LocalActionResponse.Success.GetAiModel, LocalActionResponse.Failure>> = flow {
        // A cache hit emits a single success and never touches the network.
        if (checkInternalAiModels(fileDownloadRequest, dest)) {
            emit(Result.Success(LocalActionResponse.Success.GetAiModel(fileDownloadRequest)))
            return@flow
        }

        // The TTL is in hours and becomes an absolute expiry; for example, a TTL of 24 gives now
        // plus 86,400,000 ms, as in p1_m1_<millis>.mlmodel.
        val aiModelFileName = "${fileDownloadRequest.aiProjectId}$AI_MODEL_DELIMITER${fileDownloadRequest.aiModelId}$AI_MODEL_DELIMITER${addHoursToCurrentTime(fileDownloadRequest.aiModelTtl.toLong())}${AI_MODEL_EXTENSION}"

        // File.name keeps only the last path segment, so an id containing a separator yields a
        // different name and the request fails as Internal before any download.
        if (File(aiModelFileName).name != aiModelFileName) {
            emit(Result.Error(LocalActionResponse.Failure.Internal(fileDownloadRequest)))
            return@flow
        }

        // Download errors are mapped through toSdfLocalActionError, and each successful payload is
        // written under the built name.
        fileDownloadRepository.download(fileDownloadRequest.url).collect { result ->
            when (result) {
                is Result.Error -> emit(Result.Error(result.error.toSdfLocalActionError(fileDownloadRequest)))
                is Result.Success -> emit(
                    fileWriterRepository.saveInternalFile(result.success, aiModelFileName, dest).let { file ->
                        when {
                            // A null return from saveInternalFile is treated as a write failure.
                            file != null ->  Result.Success(LocalActionResponse.Success.GetAiModel(fileDownloadRequest))
                            else -> Result.Error(LocalActionResponse.Failure.Internal(fileDownloadRequest))
                        }
                    }
                )
            }
        }
    }

    private fun addHoursToCurrentTime(hoursToAdd: Long): Long {
        return System.currentTimeMillis() + (hoursToAdd * DateUtils.HOUR_IN_MILLIS)
    }

    private fun isCurrentTimestampBefore(millis: Long): Boolean {
        return System.currentTimeMillis() < millis
    }

    /**
     * Pruning runs before the lookup, so an expired copy of the requested model is deleted and
     * counts as absent. The folder is listed again because the first listing may still name
     * deleted files.
     */
    private fun checkInternalAiModels(
        fileDownloadRequest: LocalActionRequest.ExpectedResponse.GetAiModel,
        dest: String,
    ): Boolean {
        // remove expired models and other models of the requested project
        fileWriterRepository.retrieveInternalFiles(
            folderPath = dest,
            extension = AI_MODEL_EXTENSION
        ).forEach { fileName ->
            val aiModelTtl = fileName.toAiModel().aiModelTtl.toLong()
            // A file is deleted when its expiry is not in the future, or when it belongs to the
            // requested project under another model id.
            if (!isCurrentTimestampBefore(aiModelTtl)
                || (fileName.toAiModel().aiProjectId == fileDownloadRequest.aiProjectId
                    && fileName.toAiModel().aiModelId != fileDownloadRequest.aiModelId)
            ) {
                fileWriterRepository.deleteInternalFileByName(
                    path = dest,
                    fileName = fileName
                )
            }
        }

        // check if the model is already present
        val isModelDownloaded =
            fileWriterRepository.retrieveInternalFiles(folderPath = dest, extension = AI_MODEL_EXTENSION,)
                .map { it.toAiModel() }
                .any { aiModel ->
                    aiModel.aiModelId == fileDownloadRequest.aiModelId
                            && aiModel.aiProjectId == fileDownloadRequest.aiProjectId
                }
        return isModelDownloaded
    }

    companion object {
        /**
         * This is not private because the top-level parser outside the class splits on it.
         */
        const val AI_MODEL_DELIMITER = "_"
        private const val AI_MODEL_EXTENSION = ".mlmodel"
    }
}

/**
 * Each field holds a raw string parsed from a file name, and aiModelTtl is an expiry in epoch
 * millis, not hours.
 */
private data class AiModel(
    val aiModelId: String,
    val aiModelTtl: String,
    val aiProjectId: String,
)

// File names have the form <projectId>_<modelId>_<expiryMillis>.mlmodel
private fun String.toAiModel() : AiModel {
    /**
     * Missing parts fall back to empty strings, and the third part drops the extension; for
     * example, "p1_m1_5000.mlmodel" gives project p1, model m1 and ttl "5000".
     */
    val splitValues = this.split(GetAiModelRequestUseCase.AI_MODEL_DELIMITER)
    val projectId = splitValues.getOrNull(0) ?: ""
    val modelId = splitValues.getOrNull(1) ?: ""
    val ttl = splitValues.getOrNull(2)?.substringBefore(".") ?: ""
    return AiModel(
        aiModelId = modelId,
        aiModelTtl = ttl,
        aiProjectId = projectId,
    )
}
