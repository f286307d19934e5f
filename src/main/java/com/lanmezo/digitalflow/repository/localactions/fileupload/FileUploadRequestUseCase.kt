/*
 * Turns a FileUpload request into a cold flow of local action responses. It first checks that the
 * file exists, emitting a single Internal failure if not; otherwise it starts
 * FileUploadRepository.upload and relays each ProgressResult as progress, success or a mapped
 * failure. Nothing runs until the returned flow is collected.
 */
package com.lanmezo.digitalflow.repository.localactions.fileupload

import com.lanmezo.digitalflow.repository.LocalActionRequest
import com.lanmezo.digitalflow.repository.LocalActionResponse
import com.lanmezo.filetransfer.upload.FileUploadRepository
import com.lanmezo.pratik.ProgressResult

import javax.inject.Inject

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class FileUploadRequestUseCase @Inject constructor(
    private val fileUploadRepository: FileUploadRepository
) {

    suspend operator fun invoke(fileUploadRequest: LocalActionRequest.ExpectedResponse.FileUpload):
        Flow<LocalActionResponse> = flow {

        // Report an internal failure when the file to upload is missing
        if(!fileUploadRequest.file.exists()) {
            emit(LocalActionResponse.Failure.Internal(request = fileUploadRequest))
            // Returning here ends the flow after that one failure, so upload is never called.
            return@flow
        }

        // The request's jwt is passed as the token; an expired one surfaces as a TokenExpired
        // failure through the mapper.
        fileUploadRepository.upload(
            url = fileUploadRequest.apiUrl,
            token = fileUploadRequest.jwt,
            file = fileUploadRequest.file,
            fileName = fileUploadRequest.targetFilename,
            payload = fileUploadRequest.metadata
        ).collect { progressResult ->
            when(progressResult) {
                is ProgressResult.Success -> {
                    emit(LocalActionResponse.Success.FileUploadSuccess(request = fileUploadRequest))
                }
                is ProgressResult.Error -> {
                    emit(progressResult.error.toSdfLocalActionError(request = fileUploadRequest))
                }
                is ProgressResult.Progress -> emit(progressResult.progress.toSdfLocalActionResult(fileUploadRequest))
            }
        }
    }
}
