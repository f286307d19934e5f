/*
 * An Android service that keeps the running scenario in the foreground through
 * ScenarioNotification. It refreshes the notification whenever any step posts a state change on
 * the SDK event bus. onCreate registers on the bus and builds the notification; onDestroy
 * unregisters and tears the notification down. A start command carrying the stop action interrupts
 * the current scenario. Every start command then requests stopSelfResult for its own id, so only
 * bindings through LocalBinder keep the service running.
 */
package com.lanmezo.universal.scenario;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import androidx.annotation.NonNull;

import com.lanmezo.pratik.extensions.PendingIntents;
import com.lanmezo.pratik.logs.Logger;
import com.lanmezo.universal.Universal;

import net.midanex.sdk.Rtcc;
import net.midanex.sdk.event.Event;

public class ScenarioService extends Service {

    private static final String ACTION_STOP = "ScenarioService.STOP";

    private final IBinder binder = new LocalBinder();

    private ScenarioNotification notification;

    public ScenarioService() {
        super();
    }

    /**
     * The notification's action button fires this; it reaches onStartCommand with ACTION_STOP.
     */
    public static PendingIntent stop(@NonNull Context context) {
        Intent i = new Intent(context, ScenarioService.class);
        i.setAction(ACTION_STOP);
        return PendingIntents.getCompatPendingIntentService(context, 0, i, 0);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.INSTANCE.d("onCreate() called", null);
        Rtcc.instance().bus().register(this);
        notification = new ScenarioNotification(this);
        notification.onCreate(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.INSTANCE.d("onDestroy() called", null);
        Rtcc.instance().bus().unregister(this);
        notification.onDestroy(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        Logger.INSTANCE.d("onStartCommand() called with: intent = [" + intent + "], flags = [" + flags + "], startId = [" + startId + "]", null);
        // Any other action just falls through to the stop request below.
        if (ACTION_STOP.equals(intent.getAction())) Universal.scenario().interrupt();
        // Stops only if startId is the most recent start; a bound service is not destroyed by
        // this.
        stopSelfResult(startId);
        return Service.START_NOT_STICKY;
    }

    @Override
    @NonNull
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Any step's state change, not only the current step's, triggers a refresh.
     */
    @Event
    public void onStepStateEvent(@NonNull Step.StateEvent event) {
        updateNotification();
    }

    public void updateNotification() {
        notification.update(this);
    }

    public class LocalBinder extends Binder {

        @NonNull
        public ScenarioService getService() {
            return ScenarioService.this;
        }
    }
}
