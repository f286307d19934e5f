package com.lanmezo.digitalflow.repository.javascript.localactions.devicestorage

import com.google.gson.annotations.SerializedName
import com.lanmezo.digitalflow.repository.javascript.localactions.ResultEntity

/**
 * Remove has no result data; it only signals success.
 */
class DeviceStorageRemoveResultEntity : ResultEntity {
    @SerializedName("success")
    val success : Success = Success

    object Success
}
