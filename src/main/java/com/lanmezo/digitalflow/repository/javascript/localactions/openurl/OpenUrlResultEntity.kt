/*
 * Gson-mapped result for the open-URL action, implementing ResultEntity, whose success object
 * holds an optional values string defaulting to null.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.openurl

import com.google.gson.annotations.SerializedName
import com.lanmezo.digitalflow.repository.javascript.localactions.ResultEntity

class OpenUrlResultEntity(@SerializedName("success") val success: Success) : ResultEntity {
    data class Success(@SerializedName("values") val values: String? = null)
}
