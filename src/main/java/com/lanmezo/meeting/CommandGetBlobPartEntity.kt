/*
 * JSON command carrying cmd, an id string and an integer part number, keyed for Gson.
 */
package com.lanmezo.meeting

import com.google.gson.annotations.SerializedName

data class CommandGetBlobPartEntity(
    @SerializedName("cmd") val cmd: String,
    @SerializedName("id") val id: String,
    @SerializedName("part") val part: Int
)
