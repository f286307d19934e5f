/*
 * Answers a push-token local action by reading the notification repository's first token result on
 * a background dispatcher and mapping it to a success or failure response. The class also passes
 * through the repository's received-notification stream and its notifications-enabled check, which
 * SystemInfoUseCase calls when it builds its report.
 */
package com.lanmezo.digitalflow.repository.localactions.pushnotification

import androidx.lifecycle.LiveData
import com.lanmezo.core.lanmeZoComponent
import com.lanmezo.digitalflow.repository.LocalActionRequest
import com.lanmezo.digitalflow.repository.LocalActionResponse
import com.lanmezo.pratik.PushNotificationPayload
import com.lanmezo.pratik.Result
import com.lanmezo.pratik.permission.Permission
import com.lanmezo.pushnotification.NotificationRepository
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

class PushNotificationUseCase @Inject constructor(
    private val notificationRepository: NotificationRepository,
) {
    companion object {
        const val PermissionTag = "NotificationPermissionTag"
        val Permissions = listOf(Permission.Notification)
    }

    val onNotificationReceived: LiveData<PushNotificationPayload> = notificationRepository.onNotificationReceived

    /**
     * The dispatcher defaults to IO, and a caller can pass a different one.
     */
    suspend operator fun invoke(
        request: LocalActionRequest.ExpectedResponse.GetPushNotificationToken,
        coroutineDispatcher: CoroutineDispatcher = Dispatchers.IO,
    ): LocalActionResponse = withContext(coroutineDispatcher) {
        // first() takes only the current token result and then stops collecting, so each call does
        // one lookup. The when has no else branch, so Error and Success must be the only Result
        // cases for this to compile.
        when (val result = notificationRepository.getToken().first()) {
            is Result.Error -> result.error.toLocalActionResponseError(request)
            is Result.Success -> result.success.toLocalActionRequestGetPushNotificationToken(request)
        }
    }

    /**
     * Reads the application context from lanmeZoComponent, so that component must be set up
     * before this is called.
     */
    suspend fun isNotificationsEnabled() =
        notificationRepository.isNotificationsEnabled(lanmeZoComponent.context())
}
