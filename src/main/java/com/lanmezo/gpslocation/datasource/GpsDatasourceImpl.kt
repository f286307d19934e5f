/*
 * Shared base for GPS data sources that holds the context and location manager. It checks the
 * fine-location permission, whether location is switched on, and whether a provider named gps
 * exists.
 */
package com.lanmezo.gpslocation.datasource

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.provider.Settings
import androidx.core.content.ContextCompat
import com.lanmezo.pratik.utils.isAtLeastSdk28

abstract class GpsDatasourceImpl(open val context: Context, open val locationManager: LocationManager) {

    open fun checkPermissions(): Boolean {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
    }

    open fun isGPSEnabled(): Boolean {
        // From API 28 the manager reports the location switch directly; older versions read the
        // secure location-mode setting instead.
        val isEnabled = if (isAtLeastSdk28()) {
            locationManager.isLocationEnabled
        } else {
            // Starts as off, so a missing setting, which is caught below, counts as disabled.
            var locationMode = Settings.Secure.LOCATION_MODE_OFF
            try {
                locationMode = Settings.Secure.getInt(
                    context.contentResolver,
                    Settings.Secure.LOCATION_MODE
                )
            } catch (e: Settings.SettingNotFoundException) {
                /* noop */
            }

            locationMode != Settings.Secure.LOCATION_MODE_OFF
        }
        return isEnabled
    }

    open fun hasGpsFeature() : Boolean {
        return  locationManager.allProviders.contains("gps")
    }
}
