/*
 * Gson-mapped request carrying a callback string and a parameters object holding one mode string,
 * kept as free text rather than an enum.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.setvideodisplaymode

import com.google.gson.annotations.SerializedName

data class SetVideoDisplayModeEntity(
    @SerializedName("callback")
    val callback: String,
    @SerializedName("parameters")
    val parameters: Parameters
) {
    data class Parameters(
        @SerializedName("mode")
        val mode: String
    )
}
