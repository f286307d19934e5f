/*
 * Maps a start-call request to a local action request, and maps a start-call success to its result
 * entity.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.startcall

import android.net.Uri
import com.lanmezo.digitalflow.repository.LocalActionRequest
import com.lanmezo.digitalflow.repository.LocalActionResponse

fun StartCallRequestEntity.toLocalActionRequestStartCall(): LocalActionRequest.ExpectedResponse.StartCall {
    return LocalActionRequest.ExpectedResponse.StartCall(callback, Uri.parse(parameters.url))
}

/**
 * The success value is not read, so every result is identical.
 */
fun LocalActionResponse.Success.StartCall.toStartCallResultEntity(): StartCallResultEntity {
    return StartCallResultEntity()
}
