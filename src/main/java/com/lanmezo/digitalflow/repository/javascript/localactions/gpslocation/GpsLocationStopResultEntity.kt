/*
 * Result sent when GPS location stops; Gson writes the fieldless Success object as an empty JSON
 * object.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.gpslocation

import com.google.gson.annotations.SerializedName
import com.lanmezo.digitalflow.repository.javascript.localactions.ResultEntity

internal data class GpsLocationStopResultEntity(

    @SerializedName("success")
    val success: Success = Success
) : ResultEntity {
    object Success
}
