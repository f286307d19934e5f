/*
 * Turns a geolocation outcome into a JSON string, either from a fix's coordinates or from a status
 * alone; both keep null fields in the output and parse any request id as a UUID, which throws on
 * malformed text.
 */
package com.lanmezo.universal.util

import android.location.Location
import com.lanmezo.pratik.extensions.toJson
import com.lanmezo.universal.internal.model.GeolocationResponse
import com.lanmezo.universal.internal.model.GeolocationStatus
import java.util.Date
import java.util.UUID

/**
 * The timestamp comes from the caller's date, not the fix's own time.
 */
fun Location.toGeolocationResponse(gpsLocationStatus: GeolocationStatus, date: Long, requestId: String?): String =
    GeolocationResponse(
        longitude = this.longitude,
        latitude = this.latitude,
        accuracy = this.accuracy.toDouble(),
        altitude = this.altitude,
        timestamp = date,
        status = gpsLocationStatus.value,
        requestId = requestId?.let { UUID.fromString(it) }
    ).toJson(serializeNulls = true)

/**
 * Uses the current clock in milliseconds and leaves the coordinate fields unset.
 */
fun locationResponseStatus(geolocationStatus: GeolocationStatus, requestId: String?): String =
    GeolocationResponse(
        timestamp = Date().time,
        requestId = requestId?.let { UUID.fromString(it) },
        status = geolocationStatus.value
    ).toJson(serializeNulls = true)
