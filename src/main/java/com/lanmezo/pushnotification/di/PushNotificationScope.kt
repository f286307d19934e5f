/*
 * Scope annotation for objects held once per PushNotificationComponent.
 */
package com.lanmezo.pushnotification.di

import javax.inject.Scope

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class PushNotificationScope
