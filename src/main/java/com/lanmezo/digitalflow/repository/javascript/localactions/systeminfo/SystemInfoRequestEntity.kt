/*
 * A Gson-mapped system-info request; its one field, callback, goes to LocalActionRequest.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.systeminfo

import com.google.gson.annotations.SerializedName

internal data class SystemInfoRequestEntity(
    @SerializedName("callback")
    val callback: String,
)
