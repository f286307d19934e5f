/*
 * Gson-mapped result that carries the visibility value, serialized under the "visibility" key even
 * though the property is named values.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.flowready

import com.google.gson.annotations.SerializedName
import com.lanmezo.digitalflow.repository.javascript.localactions.ResultEntity

internal data class VisibilityChangeResponseEntity(
    @SerializedName("visibility")
    val values: String,
) : ResultEntity
