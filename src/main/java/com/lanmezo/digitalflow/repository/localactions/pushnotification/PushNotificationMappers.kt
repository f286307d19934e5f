/*
 * Maps the notification repository's token outcomes onto local-action responses. Each response
 * carries the GetPushNotificationToken request it answers, so the caller can match the reply to
 * its request.
 */
package com.lanmezo.digitalflow.repository.localactions.pushnotification

import com.lanmezo.digitalflow.repository.LocalActionRequest
import com.lanmezo.digitalflow.repository.LocalActionResponse
import com.lanmezo.pushnotification.model.NotificationRepositoryError
import com.lanmezo.pushnotification.model.NotificationRepositorySuccess

fun NotificationRepositoryError.toLocalActionResponseError(
    request: LocalActionRequest.ExpectedResponse.GetPushNotificationToken,
): LocalActionResponse.Failure =
    when (this) {
        // A missing token has no dedicated response type and is reported as an internal failure.
        NotificationRepositoryError.TokenNotFound -> LocalActionResponse.Failure.Internal(request)
    }

fun NotificationRepositorySuccess.toLocalActionRequestGetPushNotificationToken(
    request: LocalActionRequest.ExpectedResponse.GetPushNotificationToken,
) =
    LocalActionResponse.Success.GetPushNotificationToken(
        request,
        token,
    )
