/*
 * Gson-bound control command whose id is numeric and whose action is a nullable integer.
 */
package com.lanmezo.meeting

import com.google.gson.annotations.SerializedName

data class CommandControlConf(
    @SerializedName("cmd")
    val cmd:String,
    @SerializedName("item")
    val item:String,
    @SerializedName("action")
    val action:Int?,
    @SerializedName("id")
    val id:Int
)
