/*
 * Declares how callers receive notification payloads, read and store a token, and ask whether
 * notifications are on.
 */
package com.lanmezo.pushnotification

import android.content.Context
import androidx.lifecycle.LiveData
import com.lanmezo.pratik.PushNotificationPayload
import com.lanmezo.pratik.Result
import com.lanmezo.pushnotification.model.NotificationRepositoryError
import com.lanmezo.pushnotification.model.NotificationRepositorySuccess
import kotlinx.coroutines.flow.Flow

interface NotificationRepository {

    val onNotificationReceived: LiveData<PushNotificationPayload>
    fun getToken():Flow<Result<NotificationRepositorySuccess,NotificationRepositoryError>>
    /**
     * Takes a Context because the check also consults a system setting, not only stored state.
     */
    suspend fun isNotificationsEnabled(context: Context): Boolean
    fun updateNotificationPayload(payload: PushNotificationPayload)
    suspend fun setToken(token: String)
}
