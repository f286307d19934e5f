/*
 * Firebase messaging service that calls the superclass handler and then forwards each received
 * message and each new token to the object returned by Universal.fcm().
 */
package com.lanmezo.universal.fcm;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lanmezo.universal.Universal;

public class FcmListenerService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(@NonNull final RemoteMessage message) {
        super.onMessageReceived(message);
        // The superclass handler runs first, then the message reaches
        // UniversalFcm.onMessageReceived.
        Universal.fcm().onMessageReceived(message);
    }

    @Override
    public void onNewToken(final String token) {
        super.onNewToken(token);
        Universal.fcm().onNewToken(token);
    }
}
