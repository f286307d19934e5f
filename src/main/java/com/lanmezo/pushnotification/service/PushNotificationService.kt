/*
 * Receives Firebase Cloud Messaging callbacks for incoming push messages and refreshed device
 * tokens. An incoming message's data map is converted into a typed payload, and the payload's
 * type, together with whether the app is in the foreground, decides where it goes. Meeting-related
 * payloads go to a context-based helper while the app is in the background; otherwise they go to
 * the notification repository. Sdf payloads always go to the repository. The repository is
 * injected in onCreate, so it must be injected before any callback uses it.
 */
package com.lanmezo.pushnotification.service

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.lanmezo.core.getLanmeZoComponent
import com.lanmezo.pratik.PushNotificationPayloadMeetingDismiss
import com.lanmezo.pratik.PushNotificationPayloadMeetingRequest
import com.lanmezo.pratik.PushNotificationPayloadMeetingRequestCanceled
import com.lanmezo.pratik.PushNotificationPayloadSdf
import com.lanmezo.pratik.logs.Logger
import com.lanmezo.pratik.mappers.toPushNotificationPayload
import com.lanmezo.pushnotification.NotificationRepository
import com.lanmezo.pushnotification.di.inject

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PushNotificationService : FirebaseMessagingService() {


    @Inject
    lateinit var notificationRepository: NotificationRepository

    override fun onCreate() {
        // The lateinit repository is only set here, and Android calls onCreate before the message
        // or token callbacks, so the later accesses find it initialised.
        super.onCreate(); inject(this)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)


        "From ${remoteMessage.from}  type ${remoteMessage.messageType} data ${remoteMessage.data}".run {
            Logger.d(this)
        }

        getLanmeZoComponent().run {

            // Notifications are shown only while the app is in the background
            val isInBg =
                this.lanmezoActivityLifecycleCallbacks().isInForeground.value.not()

            // The conversion returns null for data it cannot map, and the safe call then skips the
            // message entirely.
            val payload = remoteMessage.data.toPushNotificationPayload()
            payload?.run {
                // This when is used as a statement, so a payload type not listed here matches
                // nothing and is silently ignored.
                when (payload) {


                    is PushNotificationPayloadSdf -> {
                        // Sdf payloads are forwarded without checking isInBg, so they reach the
                        // repository whether the app is in the foreground or the background.
                        notificationRepository.updateNotificationPayload(payload)


                    }

                    is PushNotificationPayloadMeetingRequest -> {

                        // Same split in all three meeting branches: background means the helper
                        // receives baseContext and the payload, foreground means the repository
                        // receives the payload instead.
                        if (isInBg) {
                            meetingRequestNotification(baseContext, payload)
                        } else {
                            notificationRepository.updateNotificationPayload(payload)
                        }

                    }

                    is PushNotificationPayloadMeetingDismiss -> {
                        if (isInBg) {
                            dismissNotification(baseContext, payload)
                        } else {

                            notificationRepository.updateNotificationPayload(payload)
                        }
                    }

                    is PushNotificationPayloadMeetingRequestCanceled -> {

                        if (isInBg) {
                            requestCanceled(baseContext, payload)
                        } else {
                            notificationRepository.updateNotificationPayload(payload)
                        }
                    }

                }

            }
        }

    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)

        "Token Received2".run {
            Logger.d(this)
        }
        // setToken is a suspend function, so it runs in a new IO-dispatcher scope with no parent
        // job, which lets it continue after onNewToken returns.
        CoroutineScope(Dispatchers.IO).launch {
            notificationRepository.setToken(token)
        }

    }
}
