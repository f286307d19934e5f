/*
 * Maps the alert request parsed from JavaScript to a UI alert event and to the expected response
 * holding its callback, and wraps an alert success result into the response entity.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.alert

import com.lanmezo.digitalflow.repository.LocalActionRequest
import com.lanmezo.digitalflow.repository.LocalActionResponse
import com.lanmezo.digitalflow.ui.DigitalFlowEvent

fun AlertRequestEntity.toEvent(): DigitalFlowEvent.AlertEvent {
    val params = this.parameters
    // A null actions list stays null rather than becoming an empty list.
    return DigitalFlowEvent.AlertEvent(
            params.alertId,
            params.title,
            params.message,
            params.actions?.map { DigitalFlowEvent.AlertEvent.Action(it.label, it.style, it.id) })
}

fun LocalActionResponse.Success.Alert.toAlertResponseEntity(): AlertResponseEntity {
    return AlertResponseEntity(AlertResponseEntity.Success(this.alertId, this.id))

}

fun AlertRequestEntity.toLocalActionRequestAlert(): LocalActionRequest.ExpectedResponse.Alert {
    return LocalActionRequest.ExpectedResponse.Alert(this.callback)
}
