/*
 * Wraps a token in the update request, leaving Data's default id and type in place.
 */
package com.lanmezo.universal.agent.pushnotification

fun createUpdatePushNotificationRequest(token: String): UpdatePushNotificationRequest {
    return UpdatePushNotificationRequest(
        data = UpdatePushNotificationRequest.Data(
            attributes = UpdatePushNotificationRequest.Data.Attributes(
                pushNotificationToken = token
            )
        )
    )
}
