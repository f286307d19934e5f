/*
 * Defines the geolocation response payload that Gson maps to and from JSON under fixed field
 * names. Only timestamp, requestId and status lack defaults, so a status-only response leaves the
 * position fields null. fromJson wraps any parse error, with the raw text, in JsonException.
 */
package com.lanmezo.gpslocation.rtcc.model

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.lanmezo.pratik.extensions.JsonException
import java.util.UUID

internal data class GeolocationResponse(
    @SerializedName("longitude")
    val longitude: Double? = null,
    @SerializedName("latitude")
    val latitude: Double? = null,
    @SerializedName("accuracy")
    val accuracy: Double? = null,
    @SerializedName("altitude")
    val altitude: Double? = null,
    @SerializedName("altitudeAccuracy")
    val altitudeAccuracy: String? = null,
    @SerializedName("timestamp")
    val timestamp: Long,
    @SerializedName("requestId")
    val requestId: UUID?,
    @SerializedName("status")
    val status: String
) {
    internal companion object {
        fun fromJson(geolocationResponseAsJson: String): GeolocationResponse {
            return try {
                Gson().fromJson(geolocationResponseAsJson, GeolocationResponse::class.java)
            } catch (exception: Exception) {
                throw JsonException("Unable to deserialize: $geolocationResponseAsJson", exception)
            }
        }
    }
}
