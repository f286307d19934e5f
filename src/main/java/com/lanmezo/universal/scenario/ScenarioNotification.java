/*
 * Builds the foreground notification that a ScenarioService shows while a scenario runs, and
 * refreshes it. One builder and one action object are made once and changed in place on each
 * update. The current step picks between two looks. The in-call look has the call icon, a hang-up
 * action, the call screen as content intent and no progress bar. The connecting look has an
 * indeterminate progress bar, an abort action and the loading screen. onCreate must run before
 * update because it prepares the pending intents, large icon and channel. The nested Updater
 * re-posts the notification every five seconds while traffic display is on and a call exists.
 */
package com.lanmezo.universal.scenario;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.lanmezo.extras.ar.CallAccessor;
import com.lanmezo.pratik.extensions.PendingIntents;
import com.lanmezo.pratik.utils.SdkUtilsKt;
import com.lanmezo.universal.R;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.internal.ui.CallActivity;
import com.lanmezo.universal.scenario.steps.CallStep;
import com.lanmezo.universal.ui.UniversalLoadingActivity;
import com.lanmezo.universal.util.Feature;
import com.lanmezo.universal.util.UiUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import net.midanex.sdk.Call;
import net.midanex.sdk.Rtcc;

class ScenarioNotification {

    @NonNull
    private final NotificationCompat.Builder builder;
    @NonNull
    private final NotificationCompat.Action action;
    /**
     * One refresher per notification; its start and stop guards keep at most one timer alive.
     */
    @NonNull
    private final Updater updater = new Updater();

    /**
     * Set only below SDK 24 in onCreate; from SDK 24 on it stays null, so no large icon is shown.
     */
    @Nullable
    private Bitmap largeIcon;
    @Nullable
    private PendingIntent pendingIntentLoading;
    @Nullable
    private PendingIntent pendingIntentCall;

    public ScenarioNotification(@NonNull ScenarioService service) {
        // Built with a null step, so it starts with the abort title and clear icon. updateAction
        // later edits this same instance, which stays in the builder's action list. Its intent
        // sends the stop action to the service, which interrupts the scenario.
        this.action = new NotificationCompat.Action(
                getNotificationActionIcon(null),
                getNotificationActionTitle(service, null),
                ScenarioService.stop(service)
        );
        // setOnlyAlertOnce keeps the repeated re-posts from the five-second refresher from
        // alerting again; the chronometer shows elapsed time since the notification's timestamp.
        this.builder = new NotificationCompat.Builder(service, getNotificationChannelId(service))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setColor(ContextCompat.getColor(service, R.color.universal_colorNotification))
                .setUsesChronometer(true)
                .setOngoing(true)
                .setAutoCancel(false)
                .addAction(action)
                .setLocalOnly(true)
                .setOnlyAlertOnce(true);
    }

    @SuppressLint("InlinedApi")
    private static void createNotificationChannel(@NonNull Context context) {
        // Notification channels exist only from API 26, so older devices skip this entirely.
        if (!SdkUtilsKt.isAtLeastSdk26()) return;
        String id = getNotificationChannelId(context);
        CharSequence name = context.getText(R.string.universal_service_notification_channel_name);
        NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_LOW);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(channel);
    }

    private static int getNotificationActionIcon(@Nullable Step step) {
        if (isInCall(step)) return R.drawable.universal_ic_call_end_red_24dp;
        else return R.drawable.universal_ic_clear_24dp;
    }

    private static CharSequence getNotificationActionTitle(@NonNull Context context, @Nullable Step step) {
        if (isInCall(step)) return context.getText(R.string.universal_notification_action_hangup);
        else return context.getText(R.string.universal_notification_action_abort);
    }

    /**
     * May return null when the loading feature is off or has no intent; the notification then has
     * no tap target while connecting.
     */
    private PendingIntent getNotificationContentIntent(@Nullable Step step) {
        if (isInCall(step)) return pendingIntentCall;
        else return pendingIntentLoading;
    }

    /**
     * Returning null clears any text left over from an earlier in-call update.
     */
    private static CharSequence getNotificationContentText(@NonNull Context context, @Nullable Step step) {
        if (isInCall(step)) return context.getText(R.string.universal_notification_text_active);
        else return null;
    }

    private static CharSequence getNotificationContentTitle(@NonNull Context context, @Nullable Step step) {
        if (isInCall(step)) return context.getText(R.string.universal_notification_title_active);
        else return context.getText(R.string.universal_notification_title_connecting);
    }

    private static int getNotificationSmallIcon(@Nullable Step step) {
        if (isInCall(step)) return R.drawable.universal_ic_voice_chat_24dp;
        else return R.drawable.universal_ic_wifi_tethering_24dp;
    }

    /**
     * Yields text only when the traffic setting is exactly TRUE (null counts as off), a current
     * call exists and its status is ACTIVE. Otherwise it returns null, which clears the field. The
     * received count comes first, then the sent count, each passed through bytes2size.
     */
    private static CharSequence getTrafficValues() {
        if (!Boolean.TRUE.equals(Universal.settings().networkTraffic().get())) return null;
        Call call = CallAccessor.current();
        if (call == null) return null;
        if (call.status() != Call.Status.ACTIVE) return null;
        Call.Traffic traffic = call.traffic();
        return String.format(
                "\u2B07%s  \u2B06%s",
                Call.Traffic.bytes2size(traffic.rx),
                Call.Traffic.bytes2size(traffic.tx)
        );
    }

    /**
     * Both conditions are needed: a CallStep whose call object does not exist yet still gets the
     * connecting look.
     */
    private static boolean isInCall(@Nullable Step step) {
        if (!(step instanceof CallStep)) return false;
        return CallAccessor.current() != null;
    }

    @SuppressLint("RestrictedApi")
    private static void updateAction(
            @NonNull ScenarioService service,
            @NonNull NotificationCompat.Builder builder,
            @NonNull NotificationCompat.Action action,
            @Nullable Step step
    ) {
        // mActions is the builder's restricted internal list (hence the lint suppression). Editing
        // it directly lets the action be removed without rebuilding the builder.
        ArrayList<NotificationCompat.Action> actions = builder.mActions;
        // While the SDK is DISCONNECTING the notification shows no action. On a later update the
        // list is empty again, so the same action object is re-added.
        if (Rtcc.instance().status() == Rtcc.Status.DISCONNECTING) actions.clear();
        else {
            action.title = getNotificationActionTitle(service, step);
            action.icon = getNotificationActionIcon(step);
            // The guard stops the shared action from being added a second time on every update.
            if (actions.isEmpty()) builder.addAction(action);
        }
    }

    /////////////////////////////
    /////// NOTIFICATION ////////
    /////////////////////////////

    public void onCreate(@NonNull ScenarioService service) {
        Intent activityLoadingIntent = UniversalLoadingActivity.intent(service);
        // The loading intent is kept only when the feature is enabled and an intent exists;
        // otherwise it is null and getNotificationContentIntent passes that null on.
        pendingIntentLoading = Feature.LOADING_ACTIVITY.isEnabled(service) && activityLoadingIntent != null ?
                PendingIntents.getCompatPendingIntentActivity(service, 0, activityLoadingIntent, 0) :
                null;
        pendingIntentCall = PendingIntents.getCompatPendingIntentActivity(service, 0, CallActivity.startIntent(service), 0);
        //noinspection deprecation
        largeIcon = SdkUtilsKt.isAtLeastSdk24() ?
                null :
                UiUtils.applicationBitmapIcon(service);
        // On API 26+ a notification needs its channel to exist, so the channel is created before
        // the first update posts the notification.
        createNotificationChannel(service);
        update(service);
    }

    public void onDestroy(@NonNull ScenarioService service) {
        // The timer is stopped first so a later tick cannot call updateNotification, and thus
        // startForeground, after the notification is removed.
        updater.stop();
        // Passing true removes the notification along with the foreground state.
        service.stopForeground(true);
        if (pendingIntentLoading != null) pendingIntentLoading.cancel();
        if (pendingIntentCall != null) pendingIntentCall.cancel();
        if (largeIcon != null) largeIcon = null;
    }

    public void update(@NonNull ScenarioService service) {
        // The step is null when no scenario is held; every helper treats null as not in call.
        Step step = Universal.scenario().step();
        NotificationCompat.Builder b = this.builder
                .setLargeIcon(getNotificationLargeIcon())
                .setSmallIcon(getNotificationSmallIcon(step))
                .setContentTitle(getNotificationContentTitle(service, step))
                .setContentText(getNotificationContentText(service, step))
                .setContentInfo(getNotificationContentInfo())
                .setSubText(getNotificationSubText())
                .setContentIntent(getNotificationContentIntent(step))
                .setProgress(0, 0, isIndeterminate(step));
        // The action list must be settled before build, which reads the builder's current actions.
        updateAction(service, b, action, step);
        // The fixed id 1 makes each call replace the same notification instead of posting a new
        // one.
        service.startForeground(1, b.build());
        // Re-checked after every update, so the timer starts once a call appears and stops once
        // the call or the setting goes away.
        updater.check(service);
    }

    @NonNull
    private static String getNotificationChannelId(@NonNull Context context) {
        return context.getString(R.string.universal_service_notification_channel_id);
    }

    /**
     * Paired with getNotificationSubText: traffic goes to content info below SDK 24 and to the
     * subtext from SDK 24 on, never both.
     */
    private static CharSequence getNotificationContentInfo() {
        //noinspection deprecation
        return SdkUtilsKt.isAtLeastSdk24() ? null : getTrafficValues();
    }

    private Bitmap getNotificationLargeIcon() {
        return largeIcon;
    }

    private static CharSequence getNotificationSubText() {
        //noinspection deprecation
        return SdkUtilsKt.isAtLeastSdk24() ? getTrafficValues() : null;
    }

    /**
     * Indeterminate while connecting shows a spinner; in a call, setProgress(0, 0, false) hides
     * the bar.
     */
    private static boolean isIndeterminate(@Nullable Step step) {
        return !isInCall(step);
    }

    public static class Updater {

        @Nullable
        private Timer refreshTimer;
        @Nullable
        private TimerTask refreshTimerTask;

        private Updater() {
        }

        public void check(ScenarioService service) {
            // The setting must be exactly TRUE; null or FALSE, or no current call, stops the
            // timer.
            if (!Boolean.TRUE.equals(Universal.settings().networkTraffic().get()) || CallAccessor.current() == null) {
                stop();
            } else {
                start(service);
            }
        }

        private void start(@NonNull ScenarioService service) {
            // Makes start idempotent: an existing timer or task means refreshing is already
            // running.
            if (refreshTimer != null) return;
            if (refreshTimerTask != null) return;
            // The weak reference keeps the timer thread from holding a destroyed service. Once the
            // service is collected, the next tick stops the timer.
            WeakReference<ScenarioService> reference = new WeakReference<>(service);
            refreshTimerTask = new TimerTask() {
                @Override
                public void run() {
                    ScenarioService s = reference.get();
                    if (s == null) Updater.this.stop();
                    else s.updateNotification();
                }
            };
            // First tick after 5000 ms, then every 5000 ms.
            long timeout = TimeUnit.SECONDS.toMillis(5);
            refreshTimer = new Timer("UniversalNotificationTimer");
            refreshTimer.scheduleAtFixedRate(refreshTimerTask, timeout, timeout);
        }

        private void stop() {
            if (refreshTimerTask != null) {
                refreshTimerTask.cancel();
                refreshTimerTask = null;
            }
            if (refreshTimer != null) {
                refreshTimer.cancel();
                // purge drops the cancelled task from the timer's queue before the reference is
                // released.
                refreshTimer.purge();
                refreshTimer = null;
            }
        }
    }
}
