/*
 * Converts between push-token JSON entities and the repository's local-action types: the request
 * entity becomes an expected-response request, and a successful response becomes the result
 * entity.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.getpushnotificationtoken

import com.lanmezo.digitalflow.repository.LocalActionRequest
import com.lanmezo.digitalflow.repository.LocalActionResponse

/**
 * Copies the token unchanged, with no empty or format check.
 */
internal fun LocalActionResponse.Success.GetPushNotificationToken.toGetPushNotificationTokenResultEntity() =
    GetPushNotificationTokenResultEntity(GetPushNotificationTokenResultEntity.Success(this.token))

internal fun GetPushNotificationTokenRequestEntity.toLocalActionRequestGetPushNotificationToken(): LocalActionRequest.ExpectedResponse.GetPushNotificationToken =
    LocalActionRequest.ExpectedResponse.GetPushNotificationToken(this.callback)
