/*
 * Holds a push notification payload that Gson fills from the JSON keys type, title, body,
 * meetingId and participantId.
 */
package com.lanmezo.pratik

import com.google.gson.annotations.SerializedName

data class PushNotificationPayloadMeetingRequestCanceled(
    @SerializedName("type")
    val type: String,
    @SerializedName("title")
    val title: String,
    @SerializedName("body")
    val body: String,
    @SerializedName("meetingId")
    val meetingId: String,
    @SerializedName("participantId")
    val participantId: String,
) : PushNotificationPayload()
