package com.lanmezo.digitalflow.repository.javascript.localactions.ocrcapture

import com.lanmezo.digitalflow.repository.LocalActionRequest
import com.lanmezo.digitalflow.repository.LocalActionResponse

/* LocalAction request */

fun OcrCaptureRequestEntity.toLocalActionRequestOcrCapture() = LocalActionRequest.ExpectedResponse.OcrCapture(
    callback = callback,
    ratio = parameters.ratio.toFloat()
)

/* LocalAction response */

fun LocalActionResponse.Success.OcrCapture.toOcrCaptureResultEntity() = OcrCaptureResultEntity(
    success = OcrCaptureResultEntity.Success(
        values = mapOf("text" to text)
    )
)
