/*
 * Gson maps this to a JSON object holding only a cmd key.
 */
package com.lanmezo.meeting

import com.google.gson.annotations.SerializedName

data class CommandEntity(
    @SerializedName("cmd") val cmd: String
)
