/*
 * Each time a broadcast arrives, decides whether to start the upload service or defer it. While
 * CallAccessor.current() returns a value, it only schedules an alarm through
 * UploaderService.setupAlarm. Otherwise it starts UploaderService when MediaStorage reports
 * pending media and that service class is not in the running-service list.
 */
package com.lanmezo.universal.media;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanmezo.extras.ar.CallAccessor;

public class UploadReceiver extends BroadcastReceiver {

    /**
     * Matches by fully qualified class name against every running service. A null ActivityManager
     * gives false.
     */
    private boolean isMyServiceRunning(Context context, Class<?> clazz) {
        final ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (clazz.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (CallAccessor.current() != null) {
            UploaderService.setupAlarm(context);
        } else if (MediaStorage.hasUploadMedia(context) & !isMyServiceRunning(context, UploaderService.class)) {
            UploaderService.start(context);
        }
    }
}
