/*
 * Qualifier marking the push notification SharedPreferences binding.
 */
package com.lanmezo.pushnotification.di

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class PushNotificationPreferences
