/*
 * Turns push notification data, given as a Bundle or a string map, into typed payloads, and turns
 * a meeting request payload back into a Bundle. A Bundle is first flattened into a string map. The
 * map is then tried as an Sdf payload. Only if that fails is its "type" value matched to a meeting
 * kind, which picks the builder. Each builder returns null unless every field it needs is present
 * and non-null.
 */
package com.lanmezo.pratik.mappers

import android.os.Bundle
import com.lanmezo.pratik.MeetingNotificationType
import com.lanmezo.pratik.PushNotificationPayload
import com.lanmezo.pratik.PushNotificationPayloadMeetingDismiss
import com.lanmezo.pratik.PushNotificationPayloadMeetingRequest
import com.lanmezo.pratik.PushNotificationPayloadMeetingRequestCanceled
import com.lanmezo.pratik.PushNotificationPayloadSdf

/**
 * Only keys present in the Bundle are copied. A value that is null or not a string becomes an
 * empty string, so the map holds no nulls.
 */
private fun Bundle?.toMap(): HashMap<String, String>? {
    this ?: return null
    return HashMap<String, String>().apply {
        this@toMap.keySet().iterator().forEachRemaining {
            // A missing or non-int notification id is written as "0".
            when (it) {
                // The notification id is stored as an int, not a string
                "NOTIFICATION_ID_EXTRA" -> put(it, this@toMap.getInt(it, 0).toString())
                else -> put(it, this@toMap.getString(it, ""))
            }
        }
    }
}

/**
 * A null Bundle yields null at both steps.
 */
internal fun Bundle?.toPushNotificationPayload() =
    this.toMap().toPushNotificationPayload()

internal fun Map<String, String?>?.toPushNotificationPayload(): PushNotificationPayload? {
    this ?: return null
    // Sdf takes precedence. A map with url, urlHash and sessionId becomes Sdf even if it also
    // carries a meeting "type". A missing or unknown type gives null.
    return this.toPushNotificationPayloadSdf() ?: findMeetingType(this)?.let {
        when (it) {
            MeetingNotificationType.MeetingRequest -> this.toPushNotificationPayloadMeetingRequest()
            MeetingNotificationType.MeetingDismissNotifications -> this.toPushNotificationPayloadMeetingDismissNotifications()
            MeetingNotificationType.MeetingRequestCanceled -> this.toPushNotificationPayloadMeetingRequestCanceled()
        }
    }
}

/**
 * Compares the raw "type" string with each kind's type field; no key or no match returns null.
 */
private fun findMeetingType(map: Map<String, String?>?): MeetingNotificationType? {
    map ?: return null
    val type = map["type"]
    return when (type) {
        MeetingNotificationType.MeetingRequest.type -> MeetingNotificationType.MeetingRequest
        MeetingNotificationType.MeetingDismissNotifications.type -> MeetingNotificationType.MeetingDismissNotifications
        MeetingNotificationType.MeetingRequestCanceled.type -> MeetingNotificationType.MeetingRequestCanceled
        else -> null
    }
}

internal fun Map<String, String?>?.toPushNotificationPayloadMeetingRequest(): PushNotificationPayloadMeetingRequest? {
    this ?: return null
    val type = this["type"]
    val title = this["title"]
    val body = this["body"]
    val meetingId = this["meetingId"]
    val participantId = this["participantId"]
    val denyUrl = this["denyUrl"]
    // All six keys must be non-null, so the !! below cannot throw. For example, a map lacking
    // denyUrl yields null.
    return if(arrayOf(type, title, body, meetingId, participantId, denyUrl).all { it != null }) {
        PushNotificationPayloadMeetingRequest(type!!, title!!, body!!, meetingId!!, participantId!!, denyUrl!!)
    } else {
        null
    }
}

internal fun Map<String, String?>?.toPushNotificationPayloadMeetingDismissNotifications(): PushNotificationPayloadMeetingDismiss? {
    this ?: return null
    val type = this["type"]
    val meetingId = this["meetingId"]
    // Only type and meetingId are required; title and body are ignored here.
    return if(arrayOf(type, meetingId).all { it != null }) {
        PushNotificationPayloadMeetingDismiss(type!!, meetingId!!)
    } else {
        null
    }
}

internal fun Map<String, String?>?.toPushNotificationPayloadMeetingRequestCanceled(): PushNotificationPayloadMeetingRequestCanceled? {
    this ?: return null
    val type = this["type"]
    val title = this["title"]
    val body = this["body"]
    val meetingId = this["meetingId"]
    val participantId = this["participantId"]
    // Same check as a meeting request, but denyUrl is not required.
    return if(arrayOf(type, title, body, meetingId, participantId).all { it != null }) {
        PushNotificationPayloadMeetingRequestCanceled(type!!, title!!, body!!, meetingId!!, participantId!!)
    } else {
        null
    }
}

internal fun Map<String, String?>?.toPushNotificationPayloadSdf(): PushNotificationPayloadSdf? {
    this ?: return null
    val url = this["url"]
    val urlHash = this["urlHash"]
    val sessionId = this["sessionId"]
    // The "type" key is not consulted, so any map with these three keys qualifies.
    return if(arrayOf(url, urlHash, sessionId).all { it != null }) {
        PushNotificationPayloadSdf(url!!, urlHash!!, sessionId!!)
    } else {
        null
    }
}

/**
 * Uses the same keys that toPushNotificationPayloadMeetingRequest reads. Passing the result back
 * through toPushNotificationPayload rebuilds the request, provided its type matches the meeting
 * request type.
 */
internal fun PushNotificationPayloadMeetingRequest.toBundle(): Bundle =
    Bundle().apply {
        putString("type", this@toBundle.type)
        putString("title", this@toBundle.title)
        putString("body", this@toBundle.body)
        putString("meetingId", this@toBundle.meetingId)
        putString("participantId", this@toBundle.participantId)
        putString("denyUrl", this@toBundle.denyUrl)
    }
