/*
 * Answers device and app queries from Android framework objects passed to the constructor. The two
 * suspend checks switch to the injected dispatcher before they query the package manager or Google
 * Play services. The other members are worked out again on each read from Build, the context and
 * its resources.
 */
package com.lanmezo.systeminfo.lib

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.lanmezo.core.experiences.LanmeZo
import com.lanmezo.pratik.extensions.appVersionCode
import com.lanmezo.pratik.utils.sdkVersion

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

internal class SystemInfoRepositoryImpl(
    private val dispatcher: CoroutineDispatcher,
    private val context: Context,
    private val googleApiAvailability: GoogleApiAvailability,
    private val packageManager: PackageManager,
) : SystemInfoRepository {

    override suspend fun isCameraAvailable() : Boolean =
        withContext(dispatcher) {
            packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
        }
    override suspend fun isOcrAvailable(): Boolean =
        withContext(dispatcher) {
            // AvailabilityCode = 0 meaning : pkg google installed & enabled
            googleApiAvailability.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
        }

    /**
     * Delegates to LanmeZo and adds no check of its own.
     */
    override fun isCallAvailable(): Boolean = LanmeZo.isVisualAssistanceAvailable()
    override fun isAiAvailable(): Boolean = true
    override fun isAlertAvailable(): Boolean = true

    override val applicationIdentifier: String get() = context.packageName
    override val appVersion: String get() = "7.0.4"
    /**
     * Uses the smallest screen width, so rotating the device does not change the answer. A width
     * of 600dp or more gives apad, so a 599dp device reports aphone.
     */
    override val deviceType: String
        get() = if (context.resources.configuration.smallestScreenWidthDp >= 600) "apad" else "aphone"

    override val platform: String get() = "android"
    override val device: String get() = Build.MODEL
    override val software: String get() = "${context.packageName} ${context.appVersionCode()}"
    /**
     * Release string, then sdkVersion(). For example, release 14 at level 34 gives Android 14 api
     * 34.
     */
    override val os: String get() = "Android ${Build.VERSION.RELEASE} api ${sdkVersion()}"
    override val platformVersion: String get() = sdkVersion().toString()
    override val deviceModel: String get() = "${Build.MANUFACTURER} ${Build.MODEL}"
}
