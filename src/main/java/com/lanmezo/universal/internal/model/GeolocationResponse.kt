/*
 * Holds a geolocation reply parsed from JSON with Gson: coordinates and accuracies may be absent,
 * while timestamp and status are declared required. The companion's fromJson is the single entry
 * point that turns raw text into this type.
 */
package com.lanmezo.universal.internal.model

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.lanmezo.pratik.extensions.JsonException
import java.util.UUID

internal data class GeolocationResponse(
    @SerializedName("longitude") val longitude: Double? = null,
    @SerializedName("latitude") val latitude: Double? = null,
    @SerializedName("accuracy") val accuracy: Double? = null,
    @SerializedName("altitude") val altitude: Double? = null,
    @SerializedName("altitudeAccuracy") val altitudeAccuracy: String? = null,
    @SerializedName("timestamp") val timestamp: Long,
    @SerializedName("requestId") val requestId: UUID?,
    @SerializedName("status") val status: String
) {
    companion object {
        fun fromJson(geolocationResponseAsJson: String): GeolocationResponse =
            try {
                Gson().fromJson(geolocationResponseAsJson, GeolocationResponse::class.java)
            } catch (e: Exception){
                // Any parse failure, such as malformed JSON or a requestId that is not a UUID
                // string, becomes a JsonException carrying the raw input and cause.
                throw JsonException("Unable to deserialize: $geolocationResponseAsJson", e)
            }
    }
}
