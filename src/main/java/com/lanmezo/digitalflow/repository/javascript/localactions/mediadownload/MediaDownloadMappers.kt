/*
 * Converts between the Gson-mapped media download entities and the repository's local action
 * request and success types, in both directions.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.mediadownload

import com.lanmezo.digitalflow.repository.LocalActionRequest
import com.lanmezo.digitalflow.repository.LocalActionResponse

/**
 * Flattens the nested parameters beside the callback; a null requestHeader passes through as null.
 */
fun MediaDownloadRequestEntity.toLocalActionRequestMediaDownload(): LocalActionRequest.ExpectedResponse.MediaDownload {
    return LocalActionRequest.ExpectedResponse.MediaDownload(
        callback = callback,
        url = parameters.url,
        requestHeader = parameters.requestHeader,
        fileExtension = parameters.fileExtension
    )
}

fun LocalActionResponse.Success.MediaDownload.toMediaDownloadResponseEntity(): MediaDownloadResponseEntity {
    return MediaDownloadResponseEntity(
        success = MediaDownloadResponseEntity.Success(
            id = id
        )
    )
}
