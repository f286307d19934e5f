/*
 * Turns the local data source's token into Result values, passes token writes straight through,
 * and broadcasts received payloads through LiveData. The payload holder sits in the companion
 * object, so all instances share one stream.
 */
package com.lanmezo.pushnotification

import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.lanmezo.pratik.PushNotificationPayload
import com.lanmezo.pratik.Result
import com.lanmezo.pushnotification.datasource.NotificationLocalDataSource
import com.lanmezo.pushnotification.model.NotificationRepositoryError
import com.lanmezo.pushnotification.model.NotificationRepositorySuccess
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import javax.inject.Inject

class NotificationRepositoryImpl @Inject constructor(
    private val notificationLocalDataSource: NotificationLocalDataSource
) : NotificationRepository {

    companion object {
        private val _onNotificationReceived = MutableLiveData<PushNotificationPayload>()
    }

    override val onNotificationReceived: LiveData<PushNotificationPayload>
        get() = _onNotificationReceived

    override fun getToken(): Flow<Result<NotificationRepositorySuccess, NotificationRepositoryError>> {
        // Each source emission maps one-to-one: null becomes Error(TokenNotFound), and "abc"
        // becomes Success wrapping "abc".
        return notificationLocalDataSource.getToken().map { token ->
            if (token == null) {
                Result.Error(NotificationRepositoryError.TokenNotFound)
            } else {
                Result.Success(NotificationRepositorySuccess(token))
            }
        }
    }

    // Enabled means a push token has been stored and the system allows notifications
    override suspend fun isNotificationsEnabled(context: Context): Boolean {
        // Reads only the first emission; the passed context supplies the system setting.
        val systemEnabled = Build.VERSION.SDK_INT < Build.VERSION_CODES.N ||
            (context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager)
                ?.areNotificationsEnabled() != false
        // systemEnabled is also true below API N, or when the service lookup yields null, since
        // null != false. When it is false, && skips reading the token.
        return systemEnabled && notificationLocalDataSource.getToken().first() != null
    }

    override fun updateNotificationPayload(payload: PushNotificationPayload) {
        // postValue may be called from any thread. If several posts land before the main thread
        // dispatches, observers see only the last one.
        _onNotificationReceived.postValue(payload)
    }

    override suspend fun setToken(token: String) {
        notificationLocalDataSource.setToken(token)
    }
}
