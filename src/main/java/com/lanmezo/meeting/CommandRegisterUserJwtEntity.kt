/*
 * JSON command pairing cmd with a jwt string under fixed keys.
 */
package com.lanmezo.meeting

import com.google.gson.annotations.SerializedName

data class CommandRegisterUserJwtEntity(
    @SerializedName("cmd") val cmd: String,
    @SerializedName("jwt") val jwt: String
)
