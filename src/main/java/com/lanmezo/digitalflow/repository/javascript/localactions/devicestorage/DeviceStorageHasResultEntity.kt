/*
 * Gson-mapped answer to an existence check, serialized as {"success": {"has": true}} or
 * {"success": {"has": false}}, and typed as a ResultEntity.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.devicestorage

import com.google.gson.annotations.SerializedName
import com.lanmezo.digitalflow.repository.javascript.localactions.ResultEntity

internal data class DeviceStorageHasResultEntity(
    @SerializedName("success")
    val success: Success
) : ResultEntity {
    data class Success(
        @SerializedName("has")
        val has: Boolean
    )
}
