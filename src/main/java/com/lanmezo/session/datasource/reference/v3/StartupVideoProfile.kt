/*
 * Gson maps the JSON strings "sd" and "md" onto these startup video profiles.
 */
package com.lanmezo.session.datasource.reference.v3

import com.google.gson.annotations.SerializedName

enum class StartupVideoProfile {
    @SerializedName("sd")
    Sd,
    @SerializedName("md")
    Md
}
