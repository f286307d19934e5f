/*
 * Keeps the token in the injected SharedPreferences under one fixed key and reads the system
 * notification setting once, at construction.
 */
package com.lanmezo.pushnotification.datasource

import android.content.Context
import android.content.SharedPreferences
import androidx.core.app.NotificationManagerCompat
import com.lanmezo.pushnotification.di.PushNotificationPreferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import javax.inject.Inject

class NotificationLocalDatasourceImpl @Inject constructor(
    private val context: Context,
    @PushNotificationPreferences private val sharedPreferences: SharedPreferences
) : NotificationLocalDataSource {

    private val tokenId = "PUSH_NOTIFICATION_TOKEN"
    /**
     * Evaluated only when the instance is built, so later changes to the setting are not
     * reflected.
     */
    private val isNotificationsEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled()

    override suspend fun setToken(token: String) {
        sharedPreferences.edit().putString(tokenId, token).apply()
    }

    override fun getToken(): Flow<String?> {
        // Cold flow: each collection rereads the preference and emits one value, null when nothing
        // is stored.
        return flow { sharedPreferences.getString(tokenId, null).also { emit(it) } }
    }

    override fun isNotificationsEnabled(): Boolean {
        return isNotificationsEnabled
    }
}
