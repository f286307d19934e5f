/*
 * Turns taps on guest-ready notification buttons into SDK agent calls. Action.pendingIntent builds
 * a broadcast aimed at this receiver that carries the action name and an optional parcel.
 * onReceive reads both back, drops a missing or unknown action, and passes a GuestReady payload to
 * accept or deny handling.
 */
package com.lanmezo.universal.internal.receiver;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.pratik.extensions.PendingIntents;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.fcm.messages.GuestReady;
import com.lanmezo.universal.scenario.steps.ConnectionStep;

/**
 * {@link BroadcastReceiver} subclass used to interact with messaging notifications
 */
public class UniversalNotificationBroadcastReceiver extends BroadcastReceiver {

    /**
     * Extra keys shared by pendingIntent, which writes them, and onReceive, which reads them.
     */
    private static final String EXTRA_ACTION = "extra_action";
    private static final String EXTRA_DATA = "extra_data";

    /**
     * available actions
     */
    public enum Action {
        /**
         * guest accepted
         */
        GUEST_READY_ACCEPT,
        /**
         * guest refused
         */
        GUEST_READY_DENY;

        /**
         * build an {@link PendingIntent} for the action
         *
         * @param context context
         * @param data    data
         *
         * @return pending intent
         */
        public PendingIntent pendingIntent(@NonNull Context context,  @Nullable Parcelable data) {
            Intent intent = new Intent(context, UniversalNotificationBroadcastReceiver.class);
            // Stored by name so onReceive can map it back with valueOf.
            intent.putExtra(EXTRA_ACTION, name());
            intent.putExtra(EXTRA_DATA, data);

            // The request code comes from the action name, so PendingIntents for different actions
            // are told apart. Repeated calls for the same action update one PendingIntent with the
            // latest data, and ONE_SHOT lets it be sent only once.
            return PendingIntents.getCompatPendingIntentBroadcast(
                    context,
                    name().hashCode(),
                    intent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT
            );
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String rawAction = intent.getStringExtra(EXTRA_ACTION);

        // A broadcast without the action extra is ignored without logging.
        if (rawAction == null) {
            return;
        }

        Action action;
        try {
            // valueOf throws for a name that matches no constant; such names are logged and
            // dropped.
            action = Action.valueOf(rawAction);
        } catch (IllegalArgumentException e) {
            Universal.logger().e("Unknown action: " + rawAction);
            return;
        }

        Parcelable data = intent.getParcelableExtra(EXTRA_DATA);

        switch (action) {
            case GUEST_READY_ACCEPT:
                // A null payload, or one that is not a GuestReady, makes the action do nothing.
                if (data instanceof GuestReady) {
                    Universal.agent().onGuestReadyAccepted(((GuestReady) data));
                }
                break;
            case GUEST_READY_DENY:
                if (data instanceof GuestReady) {
                    // Set before the agent is notified, so the flag is already true while
                    // onGuestReadyDenied runs.
                    ConnectionStep.declined = true;
                    Universal.agent().onGuestReadyDenied(((GuestReady) data));
                }
                break;
            default:
                break;
        }
    }
}
