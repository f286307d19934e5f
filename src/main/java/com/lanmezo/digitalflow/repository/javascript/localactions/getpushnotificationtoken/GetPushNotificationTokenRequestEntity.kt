/*
 * Gson request model for the push-token action, holding only the callback string.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.getpushnotificationtoken

import com.google.gson.annotations.SerializedName

data class GetPushNotificationTokenRequestEntity(
    @SerializedName("callback")
    val callback: String
)
