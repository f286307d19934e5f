/*
 * JSON command with cmd, prop and a nullable value typed Any, so Gson settles its JSON shape at
 * runtime.
 */
package com.lanmezo.meeting

import com.google.gson.annotations.SerializedName

data class CommandSetEntity(
    @SerializedName("cmd") val cmd: String,
    @SerializedName("prop") val prop: String,
    @SerializedName("value") val value: Any?
)
