/*
 * Gson-mapped result of a storage read, serialized as {"success": {"value": ...}}, with the value
 * typed as a non-null String.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.devicestorage

import com.google.gson.annotations.SerializedName
import com.lanmezo.digitalflow.repository.javascript.localactions.ResultEntity

internal data class DeviceStorageGetResultEntity(
    @SerializedName("success")
    val success: Success
) : ResultEntity {
    data class Success(
        @SerializedName("value")
        val value: String
    )
}
