/*
 * Gson-mapped code scan result, serialized as {"success": {"value": ...}}; the mapper fills value
 * from a successful scanner response.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.codescanner

import com.google.gson.annotations.SerializedName
import com.lanmezo.digitalflow.repository.javascript.localactions.ResultEntity

internal data class CodeScannerResultEntity(
    @SerializedName("success")
    val success: Success
) : ResultEntity {
    data class Success(
        @SerializedName("value")
        val value: String
    )
}
