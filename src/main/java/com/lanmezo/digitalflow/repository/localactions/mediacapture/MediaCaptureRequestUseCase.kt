/*
 * Wraps the request-to-event mapper in an injectable use case, so callers can turn a media capture
 * request into the event that opens capture.
 */
package com.lanmezo.digitalflow.repository.localactions.mediacapture

import com.lanmezo.digitalflow.repository.LocalActionRequest
import com.lanmezo.digitalflow.ui.DigitalFlowEvent

import javax.inject.Inject

/**
 * Use case responsible of computing [DigitalFlowEvent.StartLocalAction.OnMediaCaptureRequest]
 * from a [LocalActionRequest]
 */
class MediaCaptureRequestUseCase @Inject constructor() {

    /**
     * Stateless; each call builds a new event from the request.
     */
    operator fun invoke(mediaCaptureRequest: LocalActionRequest.ExpectedResponse.MediaCapture): DigitalFlowEvent.StartLocalAction.OnMediaCaptureRequest {
        return mediaCaptureRequest.toMediaCaptureParameters()
    }
}
