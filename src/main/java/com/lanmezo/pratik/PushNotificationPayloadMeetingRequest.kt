/*
 * Push payload that Gson fills from six JSON string keys; Gson does not enforce Kotlin non-null
 * types, so a missing key leaves that field null.
 */
package com.lanmezo.pratik

import com.google.gson.annotations.SerializedName

data class PushNotificationPayloadMeetingRequest(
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

    @SerializedName("denyUrl")
    val denyUrl: String
): PushNotificationPayload()
