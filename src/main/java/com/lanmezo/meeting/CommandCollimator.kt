/*
 * Gson maps this command's JSON keys cmd, safeArea and ratio onto these fields.
 */
package com.lanmezo.meeting

import com.google.gson.annotations.SerializedName

data class CommandCollimator(
    @SerializedName("cmd")
    val cmd:String,
    @SerializedName("safeArea")
    val safeArea:Float,
    @SerializedName("ratio")
    val ratio:Float
)
