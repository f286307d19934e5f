/*
 * Gson maps a connect command's JSON keys to these fields; core, port and ssl are read as
 * integers, the rest as strings.
 */
package com.lanmezo.meeting

import com.google.gson.annotations.SerializedName

data class CommandConnectEntity(
    @SerializedName("cmd")
    val cmd:String,
    @SerializedName("core")
    val core:Int,
    @SerializedName("jwt")
    val jwt:String,
    @SerializedName("hap")
    val hap:String,
    @SerializedName("port")
    val port:Int,
    @SerializedName("ssl")
    val ssl:Int
)
