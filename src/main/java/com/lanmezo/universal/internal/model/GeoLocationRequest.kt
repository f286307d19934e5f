/*
 * Geolocation request payload; Gson writes requestId under the JSON key "id".
 */
package com.lanmezo.universal.internal.model

import com.google.gson.annotations.SerializedName

internal data class GeoLocationRequest(
    @SerializedName("id") val requestId: String
)
