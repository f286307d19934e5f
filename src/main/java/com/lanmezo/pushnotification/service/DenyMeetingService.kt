/*
 * Service started by a meeting notification's Deny action. It removes that notification, waits for
 * an auth token from the injected repository, rebuilds the meeting payload from the intent extras
 * and posts to the payload's deny URL. onCreate must run inject before onStartCommand, because
 * denyCall reads notificationRepository. The work runs in a coroutine on the IO dispatcher, so the
 * blocking network call stays off the main thread. Bound clients reach the instance through
 * LocalBinder.
 */
package com.lanmezo.pushnotification.service

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import androidx.core.app.NotificationManagerCompat
import com.lanmezo.httpclient.interceptors.ContentTypeInterceptor
import com.lanmezo.httpclient.interceptors.UserAgentInterceptor
import com.lanmezo.pratik.PushNotificationPayload
import com.lanmezo.pratik.PushNotificationPayloadMeetingRequest
import com.lanmezo.pratik.Result
import com.lanmezo.pratik.extensions.appVersionCode
import com.lanmezo.pratik.logs.Logger
import com.lanmezo.pratik.mappers.toPushNotificationPayload
import com.lanmezo.pushnotification.NotificationRepository
import com.lanmezo.pushnotification.di.inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.IOException
import javax.inject.Inject

class DenyMeetingService : Service() {

    inner class LocalBinder : Binder() {
        fun getService(): DenyMeetingService = this@DenyMeetingService
    }

    @Inject
    lateinit var notificationRepository: NotificationRepository

    private val binder = LocalBinder()

    override fun onCreate() {
        super.onCreate()
        // Fills notificationRepository; the lateinit field would throw if denyCall ran before
        // this.
        inject(this)
    }


    override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        startId: Int
    ): Int {
        denyCall(intent)
        return super.onStartCommand(intent, flags, startId)
    }

    private fun denyCall(intent: Intent?) {
        CoroutineScope(Dispatchers.IO).launch {

            // getInt yields 0 when the key is absent. Otherwise the value is the meetingId hash
            // used as the notification id, so the tapped notification disappears before the
            // network call starts.
            intent?.extras?.getInt(NOTIFICATION_ID_EXTRA)?.let { id ->
                NotificationManagerCompat.from(baseContext).cancel(id)
            }

            // Every success the flow emits sends one deny request, so a flow that emits twice
            // posts twice.
            notificationRepository.getToken().collect { tokenResult ->
                when (tokenResult) {
                    is Result.Error -> {
                        TODO()
                    }
                    is Result.Success -> {
                        // Extras that do not map to a meeting request produce a payload that
                        // sendDeny ignores.
                        sendDeny(
                            intent?.extras?.toPushNotificationPayload(),
                            tokenResult.success.token
                        )
                    }
                }
            }
        }
    }

    override fun onBind(intent: Intent?): IBinder {
        return binder
    }

    private suspend fun sendDeny(pushNotificationPayload: PushNotificationPayload?, token: String) {
        // Only meeting requests carry a denyUrl; other payload types and null return without any
        // request.
        if (pushNotificationPayload is PushNotificationPayloadMeetingRequest) {
            val client: OkHttpClient =
                OkHttpClient.Builder().addInterceptor(
                    UserAgentInterceptor(
                        baseContext.appVersionCode(),
                        baseContext.packageName,
                        "7.0.4 Build 0",
                        122904427
                    )
                ).addInterceptor(ContentTypeInterceptor).build()

            val request: Request =
                Request.Builder().url(pushNotificationPayload.denyUrl).addHeader("Authorization", "Token $token")
                    .post("".toRequestBody()).build()
            // A network failure is logged and ends the attempt, with no retry.
            val result = try {
                client.newCall(request).execute()
            } catch (e: IOException) {
                Logger.i("deny Meeting failed $e")
                return
            }
            // The Authorization header is removed from the logged copy, so the token does not
            // appear in the log.
            Logger.i("deny Meeting headers ${result.request.headers.newBuilder().removeAll("Authorization").build()}")
            Logger.i("deny Meeting $result")
        }
    }
}
