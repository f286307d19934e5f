/*
 * Capability delta message. The id is serialized as requestId, and the two code lists as add and
 * remove.
 */
package com.lanmezo.capabilities.datasource.rtcc.entities

import com.google.gson.annotations.SerializedName

data class CapabilitiesUpdateEntity(
    @SerializedName("requestId")
    val id: String,
    @SerializedName("add")
    val addCapabilities: List<String>,
    @SerializedName("remove")
    val removeCapabilities: List<String>
)
