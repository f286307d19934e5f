/*
 * Maps between the JSON-facing upload entities and the repository's local action types. An
 * incoming request entity becomes a FileUpload request that carries the resolved File. Progress
 * and success responses become result entities keyed by the uri of the request that started them.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.fileupload

import android.net.Uri
import androidx.annotation.VisibleForTesting
import com.lanmezo.digitalflow.repository.LocalActionRequest
import com.lanmezo.digitalflow.repository.LocalActionResponse
import com.lanmezo.digitalflow.repository.javascript.DigitalFlowException
import java.io.File

@VisibleForTesting
@Throws(DigitalFlowException.FileNotFoundException::class)
internal fun fetch(uri: String): File {
    // Only the path part of the parsed URI is kept; a uri with no path throws
    // FileNotFoundException instead of returning a File.
    val path = Uri.parse(uri).path ?: throw DigitalFlowException.FileNotFoundException("No file found at location: $uri")
    return File(path)
}

/**
 * Reads the uri from the originating request, so every progress report names the same id the
 * script sent.
 */
fun LocalActionResponse.Success.FileUploadProgress.toFileUploadResultEntityProgress() =
    FileUploadResultEntityProgress(FileUploadResultEntityProgress.Progress(uri = request.uri, totalSize = totalSize, sentSize = sentSize))

internal fun LocalActionResponse.Success.FileUploadSuccess.toFileUploadResultEntitySuccess() =
    FileUploadResultEntitySuccess(FileUploadResultEntitySuccess.Success(uri = request.uri))

/**
 * Can throw during conversion because fetch runs here; the arguments are positional, so their
 * order must match the FileUpload constructor.
 */
@Throws(DigitalFlowException.FileNotFoundException::class)
fun FileUploadRequestEntity.toLocalActionRequestFileUpload() =
    LocalActionRequest.ExpectedResponse.FileUpload(
        callback,
        parameters.uri,
        fetch(parameters.uri),
        parameters.filename,
        parameters.apiUrl,
        parameters.jwt,
        parameters.metadata
    )
