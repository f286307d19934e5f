/*
 * Binds DeviceStorageRepositoryImpl as the DeviceStorageRepository that Dagger injects, and
 * provides a SharedPreferences marked with DeviceStoragePreferences. That SharedPreferences is
 * opened from the injected Context under one fixed file name in private mode, so every injection
 * reads and writes the same preferences file.
 */
package com.lanmezo.com.devicestorage.di

import android.content.Context
import android.content.SharedPreferences
import com.lanmezo.com.devicestorage.DeviceStorageRepository
import com.lanmezo.com.devicestorage.DeviceStorageRepositoryImpl
import dagger.Binds
import dagger.Module
import dagger.Provides

@Module
internal abstract class DeviceStorageModule {
    @Binds
    internal abstract fun bindDeviceStorageRepository(
        deviceStorageRepositoryImpl: DeviceStorageRepositoryImpl
    ): DeviceStorageRepository

    @Module
    companion object {
        /**
         * This provider is unscoped, so it runs on every injection, but each call asks for the
         * same file name.
         */
        @Provides
        @DeviceStoragePreferences
        fun provideDeviceStoragePreferences(
            context: Context
        ): SharedPreferences = context.getSharedPreferences(
            DEVICE_STORAGE_PREFERENCES, Context.MODE_PRIVATE
        )
    }
}

private const val DEVICE_STORAGE_PREFERENCES = "DEVICE_STORAGE_PREFERENCES"
