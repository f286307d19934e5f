/*
 * Gson maps a control command's cmd, id, item and action keys to these fields, all of them
 * strings.
 */
package com.lanmezo.meeting

import com.google.gson.annotations.SerializedName

data class CommandControlCallEntity(
    @SerializedName("cmd")
    val cmd:String,
    @SerializedName("id")
    val id:String,
    @SerializedName("item")
    val item:String,
    @SerializedName("action")
    val action:String
    )
