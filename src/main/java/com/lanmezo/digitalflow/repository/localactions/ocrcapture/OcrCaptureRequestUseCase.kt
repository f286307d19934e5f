/*
 * Turns an OCR capture request into the UI event that starts the capture, with no state of its
 * own.
 */
package com.lanmezo.digitalflow.repository.localactions.ocrcapture

import com.lanmezo.digitalflow.repository.LocalActionRequest
import javax.inject.Inject

class OcrCaptureRequestUseCase @Inject constructor() {
    operator fun invoke(request: LocalActionRequest.ExpectedResponse.OcrCapture) =
        request.toOcrCaptureParameters()
}
