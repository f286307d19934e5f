/*
 * Gson-mapped holder for one url string read from JSON key url.
 */
package com.lanmezo.universal.internal.model

import com.google.gson.annotations.SerializedName

internal data class OpenSdf(
    @SerializedName("url")
    val url: String,
)
