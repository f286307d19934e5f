/*
 * Turns a video preview local action request into the UI event that starts the preview; the class
 * holds no state and leaves all mapping to toVideoPreviewParameters.
 */
package com.lanmezo.digitalflow.repository.localactions.videopreview

import com.lanmezo.digitalflow.repository.LocalActionRequest
import com.lanmezo.digitalflow.repository.javascript.localactions.videopreview.toVideoPreviewParameters
import com.lanmezo.digitalflow.ui.DigitalFlowEvent
import javax.inject.Inject

class VideoPreviewRequestUseCase @Inject constructor() {
    internal operator fun invoke(videoPreviewRequest: LocalActionRequest.ExpectedResponse.VideoPreview) : DigitalFlowEvent.StartLocalAction.OnVideoPreviewRequest {
        return videoPreviewRequest.toVideoPreviewParameters()
    }
}
