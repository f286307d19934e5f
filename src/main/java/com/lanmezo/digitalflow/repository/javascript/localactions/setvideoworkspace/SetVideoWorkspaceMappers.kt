/*
 * Converts a set-video-workspace request into a UI event, passing x, y, width and height in order
 * and dropping the callback.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.setvideoworkspace

import com.lanmezo.digitalflow.ui.DigitalFlowEvent

fun SetVideoWorkspaceRequestEntity.toEvent() = DigitalFlowEvent.SetVideoWorkspaceEvent(
    parameters.position.x,
    parameters.position.y,
    parameters.position.width,
    parameters.position.height,
)
