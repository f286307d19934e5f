/*
 * The result returned for an OCR capture: when success is present, it carries the values as a
 * string-to-string map.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.ocrcapture

import com.google.gson.annotations.SerializedName
import com.lanmezo.digitalflow.repository.javascript.localactions.ResultEntity

/**
 * success defaults to null, so a result built without it carries no values.
 */
data class OcrCaptureResultEntity(
    @SerializedName("success") val success: Success? = null
) : ResultEntity {

    data class Success(
        @SerializedName("values") val values: Map<String, String>
    )
}
