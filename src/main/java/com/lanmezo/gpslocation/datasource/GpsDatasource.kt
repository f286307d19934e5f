/*
 * Callback-style contract for starting and stopping location updates and checking permission,
 * hardware and settings.
 */
package com.lanmezo.gpslocation.datasource

import android.location.Location

interface GpsDatasource {
    fun startGps(callback: (Location) -> Unit, failure: (Exception) -> Unit = {})
    fun stopGps()
    fun checkPermission(): Boolean
    fun hasGpsFeature(): Boolean
    fun isGPSEnabled(): Boolean
}
