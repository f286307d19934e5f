/*
 * Declares the device and app facts the system info library exposes. The two checks that query
 * system services are suspend functions, and the other members are synchronous.
 */
package com.lanmezo.systeminfo.lib

private const val PLATFORM = "android"

internal interface SystemInfoRepository {
    suspend fun isCameraAvailable(): Boolean
    suspend fun isOcrAvailable(): Boolean


    fun isCallAvailable(): Boolean
    fun isAiAvailable(): Boolean
    fun isAlertAvailable(): Boolean

    val deviceModel: String
    val software: String
    val os: String
    val platform: String
    val platformVersion: String
    val applicationIdentifier: String
    val appVersion: String
    val deviceType: String
    val device: String
}
