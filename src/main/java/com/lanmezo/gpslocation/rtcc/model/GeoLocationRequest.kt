/*
 * Describes an incoming geolocation request parsed from JSON by Gson. It also defines a one-minute
 * defaultTimeout constant. Any parse failure is rethrown as JsonException carrying the raw input.
 */
package com.lanmezo.gpslocation.rtcc.model

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.lanmezo.pratik.extensions.JsonException

internal data class GeoLocationRequest(
    @SerializedName("id")
    val requestId: String,
    @SerializedName("expirationTimeout")
    val expirationTimeout: Long?
) {
    internal companion object Constant {
        /**
         * 1 * 60 * 1000 = 60 000 ms.
         */
        const val defaultTimeout = 1 * 60 * 1000L // 1 minute
        fun fromJson(geolocationRequestAsJson: String): GeoLocationRequest {
            return try {
                Gson().fromJson(geolocationRequestAsJson, GeoLocationRequest::class.java)
            } catch (exception: Exception) {
                // Includes the full input text in the message and keeps the cause.
                throw JsonException("Unable to deserialize: $geolocationRequestAsJson", exception)
            }
        }
    }
}
