/*
 * Provides the system info repository: the PackageManager comes from the injected Context, and
 * SystemInfoRepositoryImpl is built from that Context, the PackageManager and
 * GoogleApiAvailability, with its dispatcher fixed to Dispatchers.IO.
 */
package com.lanmezo.systeminfo.lib.di

import android.content.Context
import android.content.pm.PackageManager

import com.google.android.gms.common.GoogleApiAvailability
import com.lanmezo.systeminfo.lib.SystemInfoRepository
import com.lanmezo.systeminfo.lib.SystemInfoRepositoryImpl

import dagger.Module
import dagger.Provides

import kotlinx.coroutines.Dispatchers

@Module
internal class SystemInfoRepositoryModule {

    @Provides
    fun providePackageManager(context: Context): PackageManager {
        return context.packageManager
    }

    @Provides
    fun provideSystemInfoRepository(
        context: Context,
        googleApiAvailability: GoogleApiAvailability,
        packageManager: PackageManager
    ): SystemInfoRepository {
        // No scope annotation is present, so Dagger builds a new repository for each injection
        // request.
        return SystemInfoRepositoryImpl(
            dispatcher = Dispatchers.IO,
            context = context,
            googleApiAvailability = googleApiAvailability,
            packageManager = packageManager
        )
    }

    @Provides
    fun provideGoogleApiAvailability(): GoogleApiAvailability {
        // getInstance returns the library's shared singleton, so re-providing it is cheap.
        return GoogleApiAvailability.getInstance()
    }
}
