/*
 * Gson model whose fields serialize under the keys evt, prop and value.
 */
package com.lanmezo.meeting

import com.google.gson.annotations.SerializedName

data class CommandSetResponseEntity (
    @SerializedName("evt")
    val evt: String,
    @SerializedName("prop")
    val prop: String,
    @SerializedName("value")
    val value: String
)
