/*
 * Streams position fixes from the platform LocationManager. startGps picks the best enabled
 * provider for an empty Criteria and registers one shared listener, which forwards each fix to the
 * caller's callback on the main looper. stopGps unregisters that same listener. A missing provider
 * or a SecurityException is passed to the failure callback instead of being thrown.
 */
package com.lanmezo.gpslocation.datasource

import android.content.Context
import android.location.Criteria
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import android.util.Log
import com.lanmezo.gpslocation.NoProviderFoundException
import com.lanmezo.pratik.logs.Logger
import timber.log.Timber

class GpsNativeDatasourceImpl(
    override val locationManager: LocationManager,
    override val context: Context
) : GpsDatasourceImpl(context, locationManager), GpsDatasource {

    private val locationListener = MyLocationListener()

    override fun startGps(callback: (location: Location) -> Unit, failure: (error: Exception) -> Unit) {
        try {
            // Set before registering so the first fix reaches this callback; because the listener
            // is shared, a later startGps replaces the earlier callback.
            locationListener.callback = callback
            val criteria = Criteria()
            // Passing true considers only enabled providers, so null means none is switched on.
            val provider: String? = locationManager.getBestProvider(criteria, true)
            if (provider != null) {
                // Asks for updates at most every 1000 ms and only after the device moves 20 m.
                locationManager.requestLocationUpdates(
                    provider,
                    1000,
                    20F,
                    locationListener,
                    Looper.getMainLooper()
                )
            } else {
                failure(NoProviderFoundException())
            }
        } catch (securityException: SecurityException) {
            // Falls back to the platform log when Timber itself fails
            try {
                Timber.e(securityException, "no suitable permission", null)
            } catch (logException: Exception) {
                Log.w(Logger.tag, "Unable to log: no suitable permission", logException)
            }
            // Runs whether or not the logging above succeeded.
            failure(securityException)
        }
    }

    override fun checkPermission(): Boolean {
        return super.checkPermissions()
    }

    override fun stopGps() {
        // Removes the same instance that startGps registered, so the callback gets no further
        // fixes.
        locationManager.removeUpdates(locationListener)
    }

    class MyLocationListener : LocationListener {
        var callback: ((location: Location) -> Unit)? = null
        override fun onLocationChanged(location: Location) {
            callback?.invoke(location)
        }
    }
}
