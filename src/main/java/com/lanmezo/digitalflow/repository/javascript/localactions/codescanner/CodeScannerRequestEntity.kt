/*
 * Gson-mapped code scan request, read from JSON shaped like {"callback": ..., "parameters":
 * {"pattern": ...}}.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.codescanner

import com.google.gson.annotations.SerializedName

internal data class CodeScannerRequestEntity(
    @SerializedName("callback")
    val callback: String,
    @SerializedName("parameters")
    val parameters: Parameters
) {
    /**
     * The pattern stays raw text here and is compiled only by the mapper.
     */
    data class Parameters(
        @SerializedName("pattern")
        val pattern:String
    )
}
