/*
 * Converts between the flow-ready JSON entities and the repository's local action types: requests
 * go in as a FlowReady expected response, and each success kind comes back as its own result
 * entity.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.flowready

import com.lanmezo.digitalflow.repository.LocalActionRequest
import com.lanmezo.digitalflow.repository.LocalActionResponse

/**
 * Copies all four callback names from parameters. The outer callback, isPermanent and permanentUrl
 * are dropped here, and the two video callbacks may arrive as null.
 */
fun FlowReadyRequestEntity.toLocalActionRequestFlowReady() : LocalActionRequest.ExpectedResponse.FlowReady = LocalActionRequest.ExpectedResponse.FlowReady(
        callback = parameters.pushNotificationCallback,
        visibilityCallBack = parameters.visibilityCallback,
        videoClickedCallback = parameters.videoClickedCallback,
        videoDisplayModeChanged = parameters.videoDisplayModeChanged
)

/**
 * The payload ends up serialized under success.values.
 */
fun LocalActionResponse.Success.FlowReady.toFlowReadyResponseEntity() : FlowReadyResponseEntity = FlowReadyResponseEntity(
        success = FlowReadyResponseEntity.Success(
                values = payload
        )
)

/**
 * Unlike its siblings, this one puts visibility straight into values, with no Success wrapper.
 */
internal fun LocalActionResponse.Success.VisibilityChange.toVisibilityChangeResponseEntity() : VisibilityChangeResponseEntity = VisibilityChangeResponseEntity(
        values = visibility
)

/**
 * This carries no data from the response; the result is only an empty success marker.
 */
fun LocalActionResponse.Success.VideoClicked.toVideoClickedResponseEntity() : VideoClickedResponseEntity = VideoClickedResponseEntity(
        success = VideoClickedResponseEntity.Success()
)

/**
 * Like the video-click mapper, this builds an empty success marker.
 */
fun LocalActionResponse.Success.VideoDisplayModeChanged.toVideoDisplayModeChangedResponseEntity() : VideoDisplayModeChangedResponseEntity = VideoDisplayModeChangedResponseEntity(
        success = VideoDisplayModeChangedResponseEntity.Success()
)
