/*
 * Supplies locations through the Play services fused provider. startGps first checks the device
 * location settings against a high-accuracy request. On success it sends the last known location,
 * then registers for updates every msInterval on the main looper. Fixes reach the caller through
 * one shared inner LocationCallback whose callback field each startGps call overwrites, and
 * stopGps removes that same callback. Settings failures are logged and passed to the failure
 * callback.
 */
package com.lanmezo.gpslocation.datasource

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.util.Log
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.Priority
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.lanmezo.pratik.logs.Logger
import timber.log.Timber

class GpsGmsDatasourceImpl(
    override val context: Context,
    override val locationManager: LocationManager,
    private val fusedLocationManager: FusedLocationProviderClient
    ) : GpsDatasourceImpl( context, locationManager), GpsDatasource {

        /**
         * High accuracy with a 1_000 ms interval from msInterval. The settings check and the
         * update request share it, so both ask for the same conditions.
         */
        private val locationRequest: LocationRequest  = LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, msInterval).build()
        private val locationSettingsRequest =
            LocationSettingsRequest.Builder().addLocationRequest(locationRequest).setAlwaysShow(true).build()
        /**
         * One instance for the object's whole life, so stopGps removes exactly what startGps
         * registered.
         */
        private val locationCallback: MyLocationCallback  = MyLocationCallback()

    @SuppressLint("MissingPermission")
    override fun startGps(callback: (Location) -> Unit, failure: (Exception) -> Unit) {
        // lastLocation can yield null, and such results are skipped rather than sent.
        val gpsListener = OnSuccessListener<Location?> {
            if (it!=null) {
                callback(it)
            }
        }
        // Set before updates are requested. A later startGps call replaces the target of the
        // shared callback.
        locationCallback.callback = callback
        val task: Task<LocationSettingsResponse> =
            LocationServices.getSettingsClient(context).checkLocationSettings(locationSettingsRequest)

        task.addOnSuccessListener(OnSuccessListener<LocationSettingsResponse> {
            // All location settings are satisfied. The client can initialize
            // location requests here.
            fusedLocationManager.lastLocation.addOnSuccessListener(gpsListener) // as soon as success, send current location to listener
            fusedLocationManager.requestLocationUpdates(
                locationRequest,
                locationCallback,
                Looper.getMainLooper()
            )

        }).addOnFailureListener(OnFailureListener {
            // Receives only the settings exception; no updates are requested in this case.
            onSettingsFailure(failure, it)
        })
    }

    private fun onSettingsFailure(
        failure: (Exception) -> Unit,
        it: Exception
    ) {
        // A failure while logging is caught and falls back to android Log, so failure is still
        // called.
        try {
            Timber.e(it, "Location settings are not satisfied", null)
        } catch (e: Exception) {
            Log.w(Logger.tag, "Unable to log: Location settings are not satisfied", e)
        }
        // Every error reaches failure; a ResolvableApiException lets the caller show a dialog.
        failure(it)
    }

    override fun checkPermission(): Boolean {
        return super.checkPermissions()
    }


    override fun stopGps() {
        fusedLocationManager.removeLocationUpdates(locationCallback)
    }

    inner class MyLocationCallback: LocationCallback(){
        var callback: ((Location) -> Unit)? = null
        override fun onLocationResult(locationResult: LocationResult) {
            locationResult.lastLocation?.let {
                callback?.invoke(it)
            }
        }
    }
}
