/*
 * Converts a media writer request from its Gson entity into the repository's MediaWriter request,
 * mapping the type string to an enum, and wraps the id of a successful MediaWriter result in a
 * response entity.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.mediawriter

import com.lanmezo.digitalflow.repository.LocalActionRequest
import com.lanmezo.digitalflow.repository.LocalActionResponse

/**
 * Extension and data are copied as given; only type is interpreted.
 */
fun MediaWriterRequestEntity.toLocalActionRequestMediaWriter(): LocalActionRequest.ExpectedResponse.MediaWriter {
    return LocalActionRequest.ExpectedResponse.MediaWriter(
        callback = callback,
        type = parameters.type.toType(),
        extension = parameters.extension,
        data = parameters.data
    )
}

fun LocalActionResponse.Success.MediaWriter.toMediaWriterResponseEntity(): MediaWriterResponseEntity {
    return MediaWriterResponseEntity(
        success = MediaWriterResponseEntity.Success(
            id = id
        )
    )
}

// Unknown types fall back to plain text.
private fun String.toType(): LocalActionRequest.ExpectedResponse.MediaWriter.Type {
    // Matching is exact and case-sensitive, so "Base64" becomes Plain.
    return when (this) {
        "base64" -> LocalActionRequest.ExpectedResponse.MediaWriter.Type.Base64
        "plain" -> LocalActionRequest.ExpectedResponse.MediaWriter.Type.Plain
        else -> LocalActionRequest.ExpectedResponse.MediaWriter.Type.Plain
    }
}
