/*
 * Translates between local-action models and the OCR capture module. Requests become a UI start
 * event carrying the ratio, captured text becomes a success response, and capture errors become
 * failure responses that keep the original request.
 */
package com.lanmezo.digitalflow.repository.localactions.ocrcapture

import com.lanmezo.digitalflow.repository.LocalActionRequest
import com.lanmezo.digitalflow.repository.LocalActionResponse
import com.lanmezo.digitalflow.ui.DigitalFlowEvent
import com.lanmezo.ocrcapture.item.OcrCapture
import com.lanmezo.ocrcapture.item.OcrCaptureError
import com.lanmezo.ocrcapture.item.OcrCaptureParameters

fun LocalActionRequest.ExpectedResponse.OcrCapture.toOcrCaptureParameters() =
    DigitalFlowEvent.StartLocalAction.OnOcrCaptureRequest(OcrCaptureParameters(ratio = ratio))

fun OcrCapture.toOcrCaptureResultEntity(request: LocalActionRequest.ExpectedResponse.OcrCapture) =
    LocalActionResponse.Success.OcrCapture(request = request, text = this.text)

/**
 * Back press counts as a user cancel, a permission denial keeps its own failure, and Unknown falls
 * back to Internal.
 */
fun OcrCaptureError.toOcrCaptureResultEntity(request: LocalActionRequest.ExpectedResponse.OcrCapture): LocalActionResponse.Failure =
    when (this) {
        OcrCaptureError.BackPressed -> LocalActionResponse.Failure.UserCanceled(request = request)
        OcrCaptureError.PermissionDenied -> LocalActionResponse.Failure.PermissionDenied(request = request)
        OcrCaptureError.Unknown -> LocalActionResponse.Failure.Internal(request = request)
    }
