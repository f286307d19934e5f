/*
 * Decodes a media-writer request's payload and saves it as a file through the file writer
 * repository, reporting the outcome as one Result from a cold flow. The extension is checked
 * first, then the data is turned into an in-memory stream according to the request type. That
 * stream is saved under a millisecond-based name in the dest folder. A null from the repository
 * becomes an Internal failure, and any other value becomes the id of the success.
 */
package com.lanmezo.digitalflow.repository.localactions.mediawriter

import android.util.Base64
import com.lanmezo.digitalflow.repository.LocalActionRequest
import com.lanmezo.digitalflow.repository.LocalActionResponse
import com.lanmezo.filewriter.FileWriterRepository
import com.lanmezo.pratik.Result
import java.io.ByteArrayInputStream
import java.io.InputStream
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class MediaWriterRequestUseCase @Inject constructor(
    private val fileWriterRepository: FileWriterRepository
) {
    operator fun invoke(
        request: LocalActionRequest.ExpectedResponse.MediaWriter,
        dest: String,
    ): Flow<Result<LocalActionResponse.Success.MediaWriter, LocalActionResponse.Failure>> = flow {
        // An extension containing '/', '\\' or NUL is rejected before anything is written, so it
        // cannot add path segments to the name: "png" passes, while "../x" fails.
        if (!isPlainExtension(request.extension)) {
            emit(Result.Error(LocalActionResponse.Failure.Internal(request)))
            return@flow
        }
        val inputStream: InputStream = when (request.type) {
            LocalActionRequest.ExpectedResponse.MediaWriter.Type.Base64 -> {
                // Android's Base64.decode throws IllegalArgumentException on malformed input, and
                // that exception reaches the flow's collector instead of an emitted Error.
                val byteArray = Base64.decode(request.data, Base64.NO_WRAP)
                ByteArrayInputStream(byteArray)
            }
            LocalActionRequest.ExpectedResponse.MediaWriter.Type.Plain -> {
                // Plain data is encoded with Kotlin's default UTF-8 charset.
                val byteArray = request.data.toByteArray()
                ByteArrayInputStream(byteArray)
            }
        }
        // The name is the current epoch milliseconds plus the extension, for example 1234 and
        // "jpg" give "1234.jpg".
        val filename = "${System.currentTimeMillis()}.${request.extension}"
        val file = fileWriterRepository.saveInternalFile(
            body = inputStream,
            fileName = filename,
            path = dest
        )
        if(file == null) {
            emit(Result.Error(LocalActionResponse.Failure.Internal(request)))
        } else {
            emit(Result.Success(LocalActionResponse.Success.MediaWriter(request = request, id = file)))
        }
    }

    private fun isPlainExtension(extension: String): Boolean =
        extension.none { it == '/' || it == '\\' || it == '\u0000' }
}
