package com.lanmezo.universal.internal.ui;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.lanmezo.universal.R;

/**
 * Notification channels of the SDK: each has a channel id, a notification id and an importance;
 * {@link #create(Context)} registers it (API 26+) before a notification is posted.
 */
public enum UniversalNotificationChannel {
    DEFAULT(R.string.universal_notification_channel_default, NotificationManager.IMPORTANCE_DEFAULT),
    DEFAULT_HIGH(R.string.universal_notification_channel_default_high, NotificationManager.IMPORTANCE_HIGH),
    OFFLINE_MEDIA_UPLOADER(R.string.universal_notification_channel_offline_media_uploader, NotificationManager.IMPORTANCE_LOW);

    private static final int NOTIFICATION_ID_BASE = 0x554e0000;

    @StringRes
    private final int name;
    private final int importance;

    UniversalNotificationChannel(@StringRes int name, int importance) {
        this.name = name;
        this.importance = importance;
    }

    /**
     * Notification id used for the notifications posted on this channel (never 0, so it can also
     * be used by startForeground).
     */
    public int id() {
        return NOTIFICATION_ID_BASE + ordinal() + 1;
    }

    /**
     * Channel id, prefixed by the application package so that several apps embedding the SDK do
     * not share one.
     */
    @NonNull
    public String id(@NonNull Context context) {
        return context.getPackageName() + ".universal." + name().toLowerCase(java.util.Locale.US);
    }

    public void create(@NonNull Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null || manager.getNotificationChannel(id(context)) != null) {
            return;
        }
        manager.createNotificationChannel(new NotificationChannel(id(context), context.getString(name), importance));
    }
}
