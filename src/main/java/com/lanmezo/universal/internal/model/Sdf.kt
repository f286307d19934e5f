/*
 * Wraps a single url string serialized under the JSON key url.
 */
package com.lanmezo.universal.internal.model

import com.google.gson.annotations.SerializedName

data class Sdf(
    @SerializedName("url") val url : String
)
