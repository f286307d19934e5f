/*
 * Gson-serialized flow-ready result, a ResultEntity whose optional success object holds a values
 * string. Success defaults to null.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.flowready

import com.google.gson.annotations.SerializedName
import com.lanmezo.digitalflow.repository.javascript.localactions.ResultEntity

data class FlowReadyResponseEntity(
        @SerializedName("success")
        val success: Success? = null
) : ResultEntity {
    data class Success(
            @SerializedName("values")
            val values : String
    )
}
