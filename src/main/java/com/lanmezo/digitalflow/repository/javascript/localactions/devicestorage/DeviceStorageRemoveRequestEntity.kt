/*
 * Holds a decoded remove call: a callback string and nested parameters whose key the mapper
 * compiles into a regular expression.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.devicestorage

import com.google.gson.annotations.SerializedName

/*
Remove from device storage
 */
data class DeviceStorageRemoveRequestEntity(
    @SerializedName("callback")
    val callback: String,
    @SerializedName("parameters")
    val parameters: Parameters,
) {
    data class Parameters(
        @SerializedName("key")
        val key: String
    )
}
