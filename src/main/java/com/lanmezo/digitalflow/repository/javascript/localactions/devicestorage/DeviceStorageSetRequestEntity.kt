/*
 * Holds a decoded set call: a callback string and nested parameters with the key and value, which
 * the mapper passes through as plain strings.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.devicestorage

import com.google.gson.annotations.SerializedName

/*
Store in device storage
 */
data class DeviceStorageSetRequestEntity(
    @SerializedName("callback")
    val callback: String,
    @SerializedName("parameters")
    val parameters: Parameters,
){
    data class Parameters(
        @SerializedName("key")
        val key: String,
        @SerializedName("value")
        val value: String,
    )
}
