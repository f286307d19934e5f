/*
 * Full capability reply. The id is written under the JSON key requestId, and caps holds the codes.
 */
package com.lanmezo.capabilities.datasource.rtcc.entities

import com.google.gson.annotations.SerializedName

data class CapabilitiesResponseEntity(
    @SerializedName("requestId")
    val id: String,
    @SerializedName("caps")
    val caps: List<String>
)
