/*
 * Gson-mapped request to read one stored entry by key, parsed from {"callback": ..., "parameters":
 * {"key": ...}}.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.devicestorage

import com.google.gson.annotations.SerializedName

internal data class DeviceStorageGetRequestEntity(
    @SerializedName("callback")
    val callback: String,
    @SerializedName("parameters")
    val parameters: Parameters
) {
    data class Parameters(
        @SerializedName("key")
        val key: String
    )
}
