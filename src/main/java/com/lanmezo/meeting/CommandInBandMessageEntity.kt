/*
 * JSON command pairing cmd with a msg string, keyed for Gson.
 */
package com.lanmezo.meeting

import com.google.gson.annotations.SerializedName

data class CommandInBandMessageEntity(
    @SerializedName("cmd") val cmd: String,
    @SerializedName("msg") val msg: String
)
