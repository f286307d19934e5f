/*
 * Holds an incoming capability request as parsed from JSON. The uid and update fields are nullable
 * because they may be absent.
 */
package com.lanmezo.capabilities.datasource.rtcc.entities

import com.google.gson.annotations.SerializedName

data class CapabilitiesRequestEntity(
    @SerializedName("id")
    val id: String,
    @SerializedName("uid")
    val uid: String?,
    @SerializedName("update")
    val update: Boolean?
)
