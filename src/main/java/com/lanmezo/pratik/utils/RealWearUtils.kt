/*
 * Device-specific helpers: one reads a serial number through a hidden Settings.Global key, the
 * other recognises the built-in earpiece on two product names.
 */
package com.lanmezo.pratik.utils

import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioDeviceInfo
import android.provider.Settings

const val PRODUCT_NAME_T1 = "T1200G"
const val PRODUCT_NAME_T2 = "T1100G"

@SuppressLint("PrivateApi")
fun getDeviceSerialNumber(context: Context): String {
    try {
        // The KIRK_SN field is found by reflection, and its value is used as the settings key. Any
        // failure or missing setting returns an empty string.
        val kirkSN = Settings.Global::class.java.getDeclaredField("KIRK_SN")
        return Settings.Global.getString(context.contentResolver, kirkSN.get(null)?.toString()) ?: ""
    } catch (e: Exception) {
        // Ignored: falls back to an empty serial number
    }
    return ""
}

fun selectBuildInEarpiece(device: AudioDeviceInfo): Boolean {
    return (device.productName.toString().lowercase() == PRODUCT_NAME_T1.lowercase() || device.productName.toString().lowercase() == PRODUCT_NAME_T2.lowercase()) && device.type == AudioDeviceInfo.TYPE_BUILTIN_EARPIECE
}
