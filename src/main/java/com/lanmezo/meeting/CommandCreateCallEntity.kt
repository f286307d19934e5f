/*
 * Gson maps the all-lowercase displayname JSON key onto the property named displayName, and the
 * other keys onto same-named properties.
 */
package com.lanmezo.meeting

import com.google.gson.annotations.SerializedName

data class CommandCreateCallEntity(
    @SerializedName("cmd") val cmd:String,
    @SerializedName("uid")val uid:String,
    @SerializedName("displayname")val displayName:String,
    @SerializedName("type")val type:String
)
