/*
 * Context helpers that report the app version, the device name and form factor, a user-agent
 * string, the carrier name and the connection type. networkType checks the network-state
 * permission and maps the active, connected network to WIFI. For a mobile network it defers to
 * mobileNetworkType, which needs phone-state permission and maps the radio technology to a
 * generation. A missing permission, no connection or an unlisted type all give
 * NetworkType.UNKNOWN.
 */
package com.lanmezo.pratik.extensions

import android.Manifest
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Build
import android.telephony.TelephonyManager
import android.util.DisplayMetrics
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.core.content.pm.PackageInfoCompat
import com.lanmezo.pratik.logs.Logger
import com.lanmezo.pratik.utils.sdkVersion
import com.lanmezo.pratik.utils.getUserLocale
import java.util.Locale
import kotlin.math.min

// Returns the versionCode of the application corresponding to the current package name.
fun Context.appVersionCode(): Long {
    // A missing package makes getPackageInfo throw, and unlike appVersionName this is not caught.
    // PackageInfoCompat returns the long version code on every API level.
    val pInfo: PackageInfo = packageManager.getPackageInfo(packageName, 0)
    return PackageInfoCompat.getLongVersionCode(pInfo)
}

// Returns the versionName of the application corresponding to the current package name.
fun Context.appVersionName(): String {
    return try {
        packageManager.getPackageInfo(packageName, 0).versionName
    } catch (e: Exception) {
        // Any failure is logged and "?" is returned in place of a version.
        Logger.w(e, "PackageManager Failed to get version number.")

        "?"
    }
}

// Returns the name of the current device.
fun Context.deviceName(): String {
    val locale: Locale = this.getUserLocale()
    val model: String = Build.MODEL.lowercase(locale)
    val manufacturer = Build.MANUFACTURER
    // The manufacturer is added only when the model doesn't already contain it, ignoring case.
    // Model "Foo X1" with manufacturer "foo" gives "Foo X1". Model "X1" with manufacturer "foo"
    // gives "FOO X1".
    return if (model.contains(manufacturer.lowercase(locale))) {
        Build.MODEL
    } else {
        "${manufacturer.uppercase(locale)} ${Build.MODEL}"
    }
}

// Returns the type of the current device (phone or tablet).
fun Context.deviceType(): String {
    val displayMetrics: DisplayMetrics = DisplayMetrics().also { displayMetrics ->
        (getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getRealMetrics(displayMetrics)
    }

    // Dividing pixels by density gives dp. The shorter side is compared with 600. For example,
    // 1080x2400 at density 2.625 gives about 411x914, so the minimum is 411 and the result is
    // "phone".
    val yInches: Float = displayMetrics.heightPixels / displayMetrics.density
    val xInches: Float = displayMetrics.widthPixels / displayMetrics.density
    val screenInches = min(xInches, yInches)

    return if (screenInches >= 600) "tablet" else "phone"
}

// Returns the SDFAPI User Agent of the application corresponding to the current package name.
fun Context.digitalFlowUserAgent(digitalFlowVersion: String): String {
    // Joins the package name, appVersionCode() and sdkVersion(). For example, package
    // com.example.app at code 42 with version "2.0" gives "com.example.app/42 SDFAPI/2.0 Android/"
    // followed by the SDK value.
    return "${packageName}/${appVersionCode()} SDFAPI/${digitalFlowVersion} Android/${sdkVersion()}"
}

// Returns the current type of Mobile Network.
@Suppress("DEPRECATION")
private fun Context.mobileNetworkType(): NetworkType {
    // Without READ_PHONE_STATE this returns UNKNOWN before TelephonyManager is touched.
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
        return NetworkType.UNKNOWN
    }

    val telephonyManager: TelephonyManager = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

    return when (telephonyManager.getNetworkType()) {
        // 2G
        TelephonyManager.NETWORK_TYPE_1xRTT,
        TelephonyManager.NETWORK_TYPE_CDMA,
        TelephonyManager.NETWORK_TYPE_EDGE,
        TelephonyManager.NETWORK_TYPE_GSM,
        TelephonyManager.NETWORK_TYPE_IDEN,
        TelephonyManager.NETWORK_TYPE_GPRS -> {
            NetworkType.MOBILE_2G
        }
        // 3G
        TelephonyManager.NETWORK_TYPE_EVDO_0,
        TelephonyManager.NETWORK_TYPE_EVDO_A,
        TelephonyManager.NETWORK_TYPE_EVDO_B,
        TelephonyManager.NETWORK_TYPE_EHRPD,
        TelephonyManager.NETWORK_TYPE_HSDPA,
        TelephonyManager.NETWORK_TYPE_HSUPA,
        TelephonyManager.NETWORK_TYPE_HSPA,
        TelephonyManager.NETWORK_TYPE_HSPAP,
        TelephonyManager.NETWORK_TYPE_UMTS,
        TelephonyManager.NETWORK_TYPE_TD_SCDMA ->  {
            NetworkType.MOBILE_3G
        }
        // 4G
        TelephonyManager.NETWORK_TYPE_LTE,
        TelephonyManager.NETWORK_TYPE_IWLAN,
        19 ->  { // hidden LTE_CA
            NetworkType.MOBILE_4G
        }
        // 5G
        TelephonyManager.NETWORK_TYPE_NR ->  {
            NetworkType.MOBILE_5G
        }
        else -> NetworkType.UNKNOWN
    }
}

// Returns the name of the current network carrier.
fun Context.networkCarrier(): String {
    val telephonyManager: TelephonyManager = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

    return telephonyManager.getNetworkOperatorName()
}

// Returns the current type of Network.
@Suppress("DEPRECATION")
fun Context.networkType(): NetworkType {
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
        return NetworkType.UNKNOWN
    }

    val connectivityManager: ConnectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    // A null active network, or one that isn't connected, falls through to the elvis and gives
    // UNKNOWN. WiMAX and Ethernet are reported as WIFI.
    return connectivityManager.activeNetworkInfo?.takeIf {
        it.isConnected
    }?.run {
        when (type) {
            ConnectivityManager.TYPE_WIFI,
            ConnectivityManager.TYPE_WIMAX,
            ConnectivityManager.TYPE_ETHERNET -> {
                NetworkType.WIFI
            }
            // mobileNetworkType makes its own phone-state permission check, so it can still return
            // UNKNOWN here.
            ConnectivityManager.TYPE_MOBILE -> mobileNetworkType()
            else -> NetworkType.UNKNOWN
        }
    } ?: NetworkType.UNKNOWN
}
