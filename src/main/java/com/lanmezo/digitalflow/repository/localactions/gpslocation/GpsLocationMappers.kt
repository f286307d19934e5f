/*
 * Converts an Android location fix into the success response for a GPS location request.
 */
package com.lanmezo.digitalflow.repository.localactions.gpslocation

import android.location.Location
import com.lanmezo.digitalflow.repository.LocalActionRequest
import com.lanmezo.digitalflow.repository.LocalActionResponse

/**
 * Keeps the originating request with the fix and passes longitude before latitude; accuracy is
 * Android's horizontal accuracy estimate in meters.
 */
fun Location.toSdfLocalActionResponseGpsLocation(
    request: LocalActionRequest.ExpectedResponse.GpsLocation
) = LocalActionResponse.Success.GpsLocation(
    request,
    longitude,
    latitude,
    accuracy
)
