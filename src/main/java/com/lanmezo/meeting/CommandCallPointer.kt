/*
 * Gson model of a command with a string id and a nested Mode object.
 */
package com.lanmezo.meeting

import com.google.gson.annotations.SerializedName

data class CommandCallPointer(

    @field:SerializedName("cmd")
    val cmd: String,

    @field:SerializedName("id")
    val id: String,

    @field:SerializedName("mode")
    val mode: Mode
) {
    /**
     * Color, scale and type are nullable, so a JSON mode object may omit them.
     */
    data class Mode(

        @field:SerializedName("mode")
        val mode: String,

        @field:SerializedName("color")
        val color: String?,

        @field:SerializedName("scale")
        val scale: Int?,

        @field:SerializedName("type")
        val type: Int?
    )
}
