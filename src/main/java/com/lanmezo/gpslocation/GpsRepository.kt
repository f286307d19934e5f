/*
 * Contract for a stream of location results, plus GPS hardware, permission and enabled checks and
 * a stop call.
 */
package com.lanmezo.gpslocation

import android.location.Location
import com.lanmezo.pratik.Result
import kotlinx.coroutines.flow.Flow

interface GpsRepository {
    val locations: Flow<Result<Location, Exception>>
    val hasGpsFeature: Boolean
    val hasPermissions: Boolean
    fun isGpsEnabled(): Boolean
    fun stopGPS()
}
