/*
 * Gson model of a command acknowledgement whose JSON keys match its property names.
 */
package com.lanmezo.meeting

import com.google.gson.annotations.SerializedName

data class CommandAckMessage(

    @SerializedName("cmd")
    val cmd: String,

    @SerializedName("uid")
    val uid: String,

    @SerializedName("id")
    val id: Int,


    @SerializedName("status")
    val status: Int,
    )
