/*
 * Push payload that Gson fills from the JSON keys type and meetingId.
 */
package com.lanmezo.pratik

import com.google.gson.annotations.SerializedName

data class PushNotificationPayloadMeetingDismiss(
    @SerializedName("type")
    val type: String,

    @SerializedName("meetingId")
    val meetingId: String
): PushNotificationPayload()
