/*
 * Qualifier that makes Dagger pick the device storage SharedPreferences binding over any other
 * SharedPreferences.
 */
package com.lanmezo.com.devicestorage.di

import javax.inject.Qualifier
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Qualifier
@Retention(AnnotationRetention.BINARY)
internal annotation class DeviceStoragePreferences
