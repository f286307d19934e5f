/*
 * Dagger component for the push notification feature, scoped to PushNotificationScope and built on
 * LanmeZoComponent, that fills the @Inject fields of both notification services.
 */
package com.lanmezo.pushnotification.di

import com.lanmezo.core.di.LanmeZoComponent
import com.lanmezo.pushnotification.service.DenyMeetingService
import com.lanmezo.pushnotification.service.PushNotificationService
import dagger.Component

@PushNotificationScope
@Component(
    modules = [PushNotificationModule::class],
    dependencies = [LanmeZoComponent::class]
)
interface PushNotificationComponent {
    fun inject(pushNotificationService: PushNotificationService)
    fun inject(denyMeetingService: DenyMeetingService)
}
