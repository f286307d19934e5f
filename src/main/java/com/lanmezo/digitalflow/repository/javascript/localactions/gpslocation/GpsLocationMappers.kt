/*
 * Maps GPS JSON entities to and from repository local-action types. A request entity becomes one
 * of three expected-response requests, depending on which parameter is present. Success responses
 * are wrapped into result entities.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.gpslocation

import com.lanmezo.digitalflow.repository.LocalActionRequest
import com.lanmezo.digitalflow.repository.LocalActionResponse
import com.lanmezo.digitalflow.repository.javascript.DigitalFlowException

/**
 * Arguments go longitude first, then latitude, which matches the Location constructor order.
 */
internal fun LocalActionResponse.Success.GpsLocation.toGpsLocationResultEntity() =
    GpsLocationResultEntity(GpsLocationResultEntity.Success(GpsLocationResultEntity.Success.Location(this.longitude, this.latitude, this.accuracy)))

/**
 * Builds an empty result and reads nothing from the response.
 */
internal fun LocalActionResponse.Success.GpsLocationStop.toGpsStopLocationResponseEntity() =
    GpsLocationStopResultEntity()

/**
 * Checks once, then continuous, then stop, so the first non-null parameter wins. For example, once
 * and stop together yield a Once request. If none is set, it throws
 * MalformedDigitalFlowRequestException.
 */
internal fun GpsLocationRequestEntity.toLocalActionRequestGpsLocation(): LocalActionRequest = when {
    parameters.once != null -> LocalActionRequest.ExpectedResponse.GpsLocation.Once(
        callback,
        parameters.once.precision == GpsLocationRequestEntity.Parameters.Precision.Fine
    )
    // A null threshold is passed through as is.
    parameters.continuous != null -> LocalActionRequest.ExpectedResponse.GpsLocation.Continuous(
        callback,
        parameters.continuous.precision == GpsLocationRequestEntity.Parameters.Precision.Fine,
        parameters.continuous.threshold
    )
    parameters.stop != null -> LocalActionRequest.ExpectedResponse.GpsLocationStop(
        callback
    )
    else -> throw DigitalFlowException.MalformedDigitalFlowRequestException("Missing once, continuous or stop parameter")
}
