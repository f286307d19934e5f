/*
 * Converts a parsed video preview request into an expected-response record that keeps its
 * callback, then converts that record into the UI event carrying only the path.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.videopreview

import com.lanmezo.digitalflow.repository.LocalActionRequest
import com.lanmezo.digitalflow.ui.DigitalFlowEvent

fun VideoPreviewRequestEntity.toLocalActionRequestVideoPreview(): LocalActionRequest.ExpectedResponse.VideoPreview =
    LocalActionRequest.ExpectedResponse.VideoPreview(callback, parameters.path)

fun LocalActionRequest.ExpectedResponse.VideoPreview.toVideoPreviewParameters(): DigitalFlowEvent.StartLocalAction.OnVideoPreviewRequest =
    DigitalFlowEvent.StartLocalAction.OnVideoPreviewRequest(path)
