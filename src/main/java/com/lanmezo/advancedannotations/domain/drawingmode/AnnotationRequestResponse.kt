/*
 * Gson maps a JSON object with a "mode" string and an optional "params" object into these classes.
 * Every field inside params is nullable, and the JSON "type" key fills resourceId.
 */
package com.lanmezo.advancedannotations.domain.drawingmode

import com.google.gson.annotations.SerializedName

internal data class AnnotationRequestResponse(

    @SerializedName("mode")
    val mode: String,

    @SerializedName("params")
    val params: Parameters?

) {

    data class Parameters(

        @SerializedName("color")
        val color: String?,

        @SerializedName("type")
        val resourceId: Int?,

        @SerializedName("scale")
        val scale: Int?

    )

}
