/*
 * Turns the callback-based GPS data source into a Flow of results and passes the status checks and
 * stop call straight through to that source.
 */
package com.lanmezo.gpslocation

import android.location.Location
import com.lanmezo.gpslocation.datasource.GpsDatasource
import com.lanmezo.pratik.Result
import javax.inject.Inject
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

internal class GpsRepositoryImpl @Inject constructor(
    private val gpsDataSource: GpsDatasource
) : GpsRepository {
    /**
     * Each collector starts the source anew: fixes become Success and errors become Error, and
     * trySend drops a value instead of suspending when the buffer is full.
     */
    override val locations: Flow<Result<Location, Exception>> = callbackFlow {
        gpsDataSource.startGps(
            { location -> trySend(Result.Success(location)) },
            { exception -> trySend(Result.Error(exception)) }
        )
        // Keeps the flow open until collection ends, then stops the source.
        awaitClose { gpsDataSource.stopGps() }
    }

    override val hasGpsFeature: Boolean
        get() = gpsDataSource.hasGpsFeature()

    override val hasPermissions: Boolean
        get() = gpsDataSource.checkPermission()

    override fun isGpsEnabled(): Boolean = gpsDataSource.isGPSEnabled()

    override fun stopGPS() {
        gpsDataSource.stopGps()
    }
}
