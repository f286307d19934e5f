/*
 * Keeps one PushNotificationComponent reachable through a weak reference and exposes inject
 * helpers that services call from onCreate to fill their @Inject fields. Every access goes through
 * the pushNotificationComponent getter, which reuses the live component or builds a new one from
 * the app-wide lanmeZoComponent. Scoped objects therefore live only while something still holds
 * the component.
 */
package com.lanmezo.pushnotification.di

import com.lanmezo.core.lanmeZoComponent
import com.lanmezo.pushnotification.service.DenyMeetingService
import com.lanmezo.pushnotification.service.PushNotificationService
import java.lang.ref.WeakReference

/**
 * Starts out empty, so the first access always builds a component.
 */
private var pushNotificationReference = WeakReference<PushNotificationComponent>(null)

fun inject(pushNotificationService: PushNotificationService) =
    pushNotificationComponent.inject(pushNotificationService)

fun inject(denyMeetingService: DenyMeetingService) =
    pushNotificationComponent.inject(denyMeetingService)

// Builds a new component whenever the weakly held one has been cleared
val pushNotificationComponent: PushNotificationComponent
    get() {
        var component = pushNotificationReference.get()
        if (component == null) {
            component = newPushNotificationComponentInstance()
            pushNotificationReference = WeakReference(component)
        }
        return component
    }

private fun newPushNotificationComponentInstance(): PushNotificationComponent =
    DaggerPushNotificationComponent.builder()
        .lanmeZoComponent(lanmeZoComponent)
        .build()
