/*
 * Converts a dismiss-alert request into a UI event carrying its alert ids and into a pending
 * request keyed by its callback name, and turns a successful dismissal back into a response
 * entity.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.dismissalert

import com.lanmezo.digitalflow.repository.LocalActionRequest
import com.lanmezo.digitalflow.repository.LocalActionResponse
import com.lanmezo.digitalflow.ui.DigitalFlowEvent

internal fun DismissAlertEntity.toEvent() = DigitalFlowEvent.DismissAlertEvent(parameters.actions)

internal fun DismissAlertEntity.toLocalActionRequestDismissAlert() =
    LocalActionRequest.ExpectedResponse.DismissAlert(callback = callback)

/**
 * The response copies ids from the success result under "alertIds".
 */
internal fun LocalActionResponse.Success.DismissAlert.toDismissAlertResponseEntity() =
    DismissAlertResponseEntity(
        success = DismissAlertResponseEntity.Success(ids)
    )
