/*
 * Builds the JSON strings sent as geolocation responses. One carries only a status; the other
 * copies a Location's coordinates, accuracy and altitude. Both serialize nulls, so absent fields
 * appear as explicit nulls.
 */
package com.lanmezo.gpslocation.rtcc

import android.location.Location
import com.lanmezo.gpslocation.rtcc.model.GeolocationResponse
import com.lanmezo.gpslocation.rtcc.model.GeolocationStatus
import com.lanmezo.pratik.extensions.toJson
import java.util.Date
import java.util.UUID

internal fun locationResponseStatus(
    geolocationStatus: GeolocationStatus,
    requestId: String?
) = GeolocationResponse(
    timestamp = Date().time,
    requestId = requestId?.let { UUID.fromString(requestId) },
    status = geolocationStatus.value
).toJson(serializeNulls = true)

internal fun Location.toGeolocationResponse(
    gpsLocationStatus: GeolocationStatus,
    date: Long,
    requestId: String?
): String {
    // A null id stays null; a non-null id that is not UUID-formatted makes UUID.fromString throw
    // IllegalArgumentException.
    val receivedRequest = requestId?.let { UUID.fromString(it) }
    return GeolocationResponse(
        longitude = this.longitude,
        latitude = this.latitude,
        accuracy = this.accuracy.toDouble(),
        altitude = this.altitude,
        altitudeAccuracy = null,
        timestamp = date,
        requestId = receivedRequest,
        status = gpsLocationStatus.value
    ).toJson(serializeNulls = true)
}
