/*
 * Supplies the push notification graph. The nested Bindings interface maps the repository and
 * local data source interfaces to their implementations. The provider method hands out a private
 * SharedPreferences file under the PushNotificationPreferences qualifier. The Context it needs is
 * not provided here, so it must come from LanmeZoComponent.
 */
package com.lanmezo.pushnotification.di

import android.content.Context
import android.content.SharedPreferences
import com.lanmezo.pushnotification.NotificationRepository
import com.lanmezo.pushnotification.NotificationRepositoryImpl
import com.lanmezo.pushnotification.datasource.NotificationLocalDataSource
import com.lanmezo.pushnotification.datasource.NotificationLocalDatasourceImpl
import dagger.Binds
import dagger.Module
import dagger.Provides

private const val PUSH_NOTIFICATION_PREFERENCES = "Notification"

@Module(includes = [PushNotificationModule.Bindings::class])
class PushNotificationModule {

    @Module
    interface Bindings {
        @Binds
        fun bindPushNotificationRepository(notificationRepositoryImplImpl: NotificationRepositoryImpl): NotificationRepository

        @Binds
        fun bindPushNotificationLocalDatasource(notificationLocalDatasourceImpl: NotificationLocalDatasourceImpl): NotificationLocalDataSource

    }

    /**
     * The qualifier keeps this instance apart from other SharedPreferences bindings.
     */
    @PushNotificationPreferences
    @Provides
    fun providePushNotificationSharedPreference(context: Context): SharedPreferences =
        context.getSharedPreferences(
            PUSH_NOTIFICATION_PREFERENCES,
            Context.MODE_PRIVATE
        )
}
