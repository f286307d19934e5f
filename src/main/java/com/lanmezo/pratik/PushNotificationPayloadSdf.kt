/*
 * Holds a PushNotificationPayload subtype that Gson fills from the JSON keys url, urlHash and
 * sessionId.
 */
package com.lanmezo.pratik

import com.google.gson.annotations.SerializedName

data class PushNotificationPayloadSdf(
    @SerializedName("url")
    val url: String,
    @SerializedName("urlHash")
    val urlHash: String,
    @SerializedName("sessionId")
    val sessionId: String,
): PushNotificationPayload()
