/*
 * Broadcast receiver behind the audit notification's stop button. stop builds the PendingIntent
 * that carries the STOP action, and onReceive stops AuditService when that broadcast arrives.
 */
package com.lanmezo.extras.qos;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanmezo.pratik.extensions.PendingIntents;

public class AuditServiceReceiver extends BroadcastReceiver {

    private static final String ACTION_STOP = "STOP";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A missing action is mapped to an empty string, which matches no case and is ignored.
        if (action == null) action = "";
        switch (action) {
            case ACTION_STOP:
                AuditService.abort(context);
                break;
        }
    }

    public static PendingIntent stop(Context context) {
        Intent intent = new Intent(context, AuditServiceReceiver.class);
        intent.setAction(ACTION_STOP);
        // Request code 0 with FLAG_UPDATE_CURRENT makes repeated calls return the same
        // PendingIntent.
        return PendingIntents.getCompatPendingIntentBroadcast(
                context,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );
    }
}
