/*
 * Turns decoded push payloads into system notifications. startMeetingNotification dispatches by
 * payload type. A meeting request gets a notification with View and Deny actions, a cancellation
 * replaces it with a plain notice that opens the launcher, and a dismiss removes it. All three
 * derive the notification id from meetingId.hashCode(), so later messages and DenyMeetingService
 * can find the same notification. startNotification does the posting and does nothing at all when
 * notification permission is missing.
 */
package com.lanmezo.pushnotification.service

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.lanmezo.digitalflow.ui.DigitalFlowActivity
import com.lanmezo.extras.launcher.UniversalLauncherActivity
import com.lanmezo.pratik.PushNotificationPayload
import com.lanmezo.pratik.PushNotificationPayloadMeetingDismiss
import com.lanmezo.pratik.PushNotificationPayloadMeetingRequest
import com.lanmezo.pratik.PushNotificationPayloadMeetingRequestCanceled
import com.lanmezo.pratik.mappers.toBundle
import com.lanmezo.pratik.utils.isAtLeastSdk26
import com.lanmezo.pushnotification.R

const val NOTIFICATION_REQUEST_CODE = 501
/**
 * Extra key carrying the notification id, so DenyMeetingService can cancel the notification it was
 * started from.
 */
const val NOTIFICATION_ID_EXTRA = "NOTIFICATION_ID_EXTRA"
fun startMeetingNotification(context: Context, pushNotificationPayload: PushNotificationPayload) {
    // Payload types not listed here fall through without showing anything.
    when (pushNotificationPayload) {
        is PushNotificationPayloadMeetingRequest -> meetingRequestNotification(context, pushNotificationPayload)
        is PushNotificationPayloadMeetingDismiss -> dismissNotification(context, pushNotificationPayload)
        is PushNotificationPayloadMeetingRequestCanceled -> requestCanceled(context, pushNotificationPayload)
    }
}

fun meetingRequestNotification(
    context: Context,
    pushNotificationPayloadMeetingRequest: PushNotificationPayloadMeetingRequest
) {
    // The same meetingId always gives the same id, so a repeated request for a meeting replaces
    // its earlier notification instead of adding a second one.
    val notificationch = pushNotificationPayloadMeetingRequest.meetingId.hashCode()
    val intent = Intent(context, DigitalFlowActivity::class.java)
    val denyIntent = Intent(context, DenyMeetingService::class.java)
    intent.apply {
        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        putExtras(pushNotificationPayloadMeetingRequest.toBundle())
        putExtra(NOTIFICATION_ID_EXTRA, notificationch)
    }


    // The deny intent carries the same payload extras, so the service can rebuild the request and
    // read its denyUrl.
    denyIntent.apply {
        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        putExtra(NOTIFICATION_ID_EXTRA, notificationch)
        putExtras(pushNotificationPayloadMeetingRequest.toBundle())
    }

    // Using the id as the request code keeps the pending intents of different meetings distinct.
    // With one fixed code, they would resolve to a single PendingIntent that keeps the first
    // meeting's extras.
    val pendingIntent = PendingIntent.getActivity(
        context,
        notificationch,
        intent,
        PendingIntent.FLAG_IMMUTABLE
    )

    val denyPendingIntent = PendingIntent.getService(
        context,
        notificationch,
        denyIntent,
        PendingIntent.FLAG_IMMUTABLE
    )

    // The channel id is the two values joined: meetingId "m1" and participantId "p2" give "m1p2",
    // so each meeting and participant pair gets its own channel.
    val notificationChannelId = (pushNotificationPayloadMeetingRequest.meetingId +
        pushNotificationPayloadMeetingRequest.participantId)
    val notification =
        NotificationCompat.Builder(context, notificationChannelId)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setSmallIcon(R.drawable.universal_icon_notification)
            .addAction(
                NotificationCompat.Action(
                    null,
                    "View",
                    pendingIntent
                )
            )
            .addAction(
                NotificationCompat.Action(
                    null,
                    "Deny",
                    denyPendingIntent
                )
            )
            .setAutoCancel(true)
            .setContentTitle(pushNotificationPayloadMeetingRequest.title)
            .setContentText(pushNotificationPayloadMeetingRequest.body)
            .setStyle(
                NotificationCompat.InboxStyle()
            )
            .build()

    startNotification(
        context,
        notificationch,
        notificationChannelId,
        notification
    )
}

private fun startNotification(
    context: Context,
    notificationId: Int,
    notificationChannelId: String,
    notification: Notification
) {
    // Without POST_NOTIFICATIONS granted, the notification is dropped and no error is reported.
    NotificationManagerCompat.from(context).also { notificationManager ->
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.POST_NOTIFICATIONS
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return@also
        }
        // Channels exist only from API 26. Creating one again with an existing id does not
        // duplicate it, so this can run for every notification.
        if (isAtLeastSdk26()) {
            NotificationManagerCompat.from(context)
                .createNotificationChannel(
                    NotificationChannel(
                        notificationChannelId,
                        "meeting",
                        NotificationManager.IMPORTANCE_HIGH
                    )
                )
        }
        // Posting with an id that is already shown replaces that notification.
        notificationManager.notify(notificationId, notification)
    }
}

/**
 * Posts under the meeting's id and channel, so this notice replaces the View/Deny notification for
 * the same meeting.
 */
fun requestCanceled(context: Context, request: PushNotificationPayloadMeetingRequestCanceled) {
    val notificationChannelId = (request.meetingId +
        request.participantId)

    val notificationch = request.meetingId.hashCode()
    val intent = Intent(context, UniversalLauncherActivity::class.java)
    intent.apply {
        // CLEAR_TASK together with NEW_TASK makes a tap start the launcher in a fresh task and
        // discard the existing one.
        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        putExtra(NOTIFICATION_ID_EXTRA, notificationch)
    }

    val pendingIntent = PendingIntent.getActivity(
        context,
        notificationch,
        intent,
        PendingIntent.FLAG_IMMUTABLE
    )
    val notification =
        NotificationCompat.Builder(context, notificationChannelId)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setSmallIcon(R.drawable.universal_icon_notification)
            .setContentTitle(request.title)
            .setContentText(request.body)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .build()
    startNotification(
        context,
        notificationch,
        notificationChannelId,
        notification
    )
}

fun dismissNotification(
    context: Context,
    pushNotificationPayloadMeetingDismiss: PushNotificationPayloadMeetingDismiss
) {
    // Removes whatever the request or cancellation for this meeting posted, found again through
    // the meetingId hash.
    NotificationManagerCompat.from(context).cancel(pushNotificationPayloadMeetingDismiss.meetingId.hashCode())
}
