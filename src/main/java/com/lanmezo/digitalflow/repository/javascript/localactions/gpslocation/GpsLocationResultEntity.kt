/*
 * Gson model of a GPS success result, implementing ResultEntity and serialized as success.location
 * with lng, lat and accuracy members.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.gpslocation

import com.google.gson.annotations.SerializedName
import com.lanmezo.digitalflow.repository.javascript.localactions.ResultEntity

data class GpsLocationResultEntity(
    @SerializedName("success")
    val success: Success
) : ResultEntity {
    data class Success(
        @SerializedName("location")
        val location: Location
    ) {
        /**
         * Coordinates are Doubles; accuracy is a Float copied straight from the response.
         */
        data class Location(
            @SerializedName("lng")
            val longitude: Double,
            @SerializedName("lat")
            val latitude: Double,
            @SerializedName("accuracy")
            val accuracy: Float
        )
    }
}
