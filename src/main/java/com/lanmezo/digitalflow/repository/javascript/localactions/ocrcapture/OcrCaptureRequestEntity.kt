/*
 * Gson maps an OCR capture request's JSON into a callback and a nested parameters object holding
 * the ratio.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.ocrcapture

import com.google.gson.annotations.SerializedName

data class OcrCaptureRequestEntity(
    @SerializedName("callback") val callback: String,
    @SerializedName("parameters") val parameters: Parameters
) {

    data class Parameters(
        @SerializedName("ratio") val ratio: Double
    )
}
