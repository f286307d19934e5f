/*
 * Each constant builds and posts one kind of notification on the channel it was declared with.
 * show creates the channel, fills a NotificationCompat builder from an optional payload and posts
 * it under a tag and an id. cancel removes the notification with the same tag and id, so it needs
 * the same kind of payload. The id depends on the channel and on the constant's position, so
 * reordering the constants changes the ids.
 */
package com.lanmezo.universal.internal.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.lanmezo.pratik.extensions.PendingIntents;
import com.lanmezo.universal.R;
import com.lanmezo.universal.fcm.messages.GuestReady;
import com.lanmezo.universal.fcm.messages.Ping;
import com.lanmezo.universal.fcm.messages.Test;
import com.lanmezo.universal.internal.receiver.UniversalNotificationBroadcastReceiver;

/**
 * Notifications posted by the SDK itself: a push test or ping, a guest waiting for the agent
 * (accept / deny actions) and the missing overlay permission (opens the system setting).
 */
public enum UniversalNotification {
    PING(UniversalNotificationChannel.DEFAULT),
    GUEST_READY(UniversalNotificationChannel.DEFAULT_HIGH),
    OVERLAY_PERMISSION_REQUIRED(UniversalNotificationChannel.DEFAULT);

    private final UniversalNotificationChannel channel;

    UniversalNotification(UniversalNotificationChannel channel) {
        this.channel = channel;
    }

    private int id() {
        // For example, GUEST_READY has ordinal 1, so its id is the channel id plus 0x200; PING
        // adds 0x100 and OVERLAY_PERMISSION_REQUIRED adds 0x300.
        return channel.id() + 0x100 * (ordinal() + 1);
    }

    /**
     * A guest-ready notification is tagged with its pincode, so one notification stands per guest.
     */
    @Nullable
    private static String tag(@Nullable Object payload) {
        // Every other payload, null included, gives a null tag, so a new PING replaces the earlier
        // one instead of adding another.
        return payload instanceof GuestReady ? ((GuestReady) payload).pincode() : null;
    }

    public void show(@NonNull Context context) {
        show(context, null);
    }

    public void show(@NonNull Context context, @Nullable Object payload) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without a manager, nothing is posted and the channel is not created.
        if (manager == null) {
            return;
        }
        // The channel is created before each post, because on Android 8 and later a notification
        // on a missing channel is not shown.
        channel.create(context);
        // Auto-cancel removes the notification when it is tapped, and only-alert-once keeps later
        // posts with the same tag and id from sounding again.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channel.id(context))
                .setSmallIcon(R.drawable.universal_icon_notification)
                .setAutoCancel(true)
                .setOnlyAlertOnce(true);

        switch (this) {
            case PING: {
                String title = null, text = null;
                // Ping and Test payloads supply the title and text. Any other payload leaves both
                // null, and the notification is posted without them.
                if (payload instanceof Ping) {
                    title = ((Ping) payload).title();
                    text = ((Ping) payload).text();
                } else if (payload instanceof Test) {
                    title = ((Test) payload).title();
                    text = ((Test) payload).text();
                }
                builder.setCategory(Notification.CATEGORY_MESSAGE)
                        .setContentTitle(title)
                        .setContentText(text);
                // A tap reopens the app's launcher activity if the package has one; otherwise the
                // notification has no tap action. Using id() as the request code keeps this
                // PendingIntent apart from the others built here.
                Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                if (launch != null) {
                    builder.setContentIntent(PendingIntents.getCompatPendingIntentActivity(context, id(), launch, PendingIntent.FLAG_UPDATE_CURRENT));
                }
                break;
            }
            case GUEST_READY: {
                // A missing or wrong payload still posts the notification, with an empty pincode
                // in the text and a null guest passed to both actions.
                GuestReady guestReady = payload instanceof GuestReady ? (GuestReady) payload : null;
                // Tapping the body fires the same intent as the accept action.
                builder.setCategory(Notification.CATEGORY_CALL)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setContentTitle(context.getString(R.string.universal_notification_guest_ready_title))
                        .setContentText(context.getString(R.string.universal_notification_guest_ready_text, guestReady != null ? guestReady.pincode() : ""))
                        .addAction(0, context.getString(R.string.universal_notification_guest_ready_accept),
                                UniversalNotificationBroadcastReceiver.Action.GUEST_READY_ACCEPT.pendingIntent(context, guestReady))
                        .addAction(0, context.getString(R.string.universal_notification_guest_ready_deny),
                                UniversalNotificationBroadcastReceiver.Action.GUEST_READY_DENY.pendingIntent(context, guestReady))
                        .setContentIntent(UniversalNotificationBroadcastReceiver.Action.GUEST_READY_ACCEPT.pendingIntent(context, guestReady));
                break;
            }
            case OVERLAY_PERMISSION_REQUIRED: {
                // Opens the overlay permission screen for this package. NEW_TASK lets the settings
                // activity start from a notification, outside any task of the app.
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                builder.setCategory(Notification.CATEGORY_ERROR)
                        .setContentTitle(context.getString(R.string.universal_notification_overlay_permission_title))
                        .setContentText(context.getString(R.string.universal_dialog_overlay_permission))
                        .setContentIntent(PendingIntents.getCompatPendingIntentActivity(context, id(), intent, PendingIntent.FLAG_UPDATE_CURRENT));
                break;
            }
        }
        // Tag and id together identify the notification, so two guests with different pincodes
        // appear side by side.
        manager.notify(tag(payload), id(), builder.build());
    }

    public void cancel(@NonNull Context context) {
        cancel(context, null);
    }

    public void cancel(@NonNull Context context, @Nullable Object payload) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            // A GuestReady payload cancels only that guest's notification, while a null or other
            // payload cancels only the untagged one.
            manager.cancel(tag(payload), id());
        }
    }
}
