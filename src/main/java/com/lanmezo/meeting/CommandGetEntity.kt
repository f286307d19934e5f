/*
 * JSON command pairing cmd with a prop name under fixed keys.
 */
package com.lanmezo.meeting

import com.google.gson.annotations.SerializedName

data class CommandGetEntity(
    @SerializedName("cmd") val cmd: String,
    @SerializedName("prop") val prop: String
)
