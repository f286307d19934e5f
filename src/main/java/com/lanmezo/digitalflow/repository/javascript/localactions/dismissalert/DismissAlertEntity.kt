/*
 * Gson model of a dismiss-alert request from JavaScript: a callback name plus alert ids, read from
 * "alertIds" into actions.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.dismissalert

import com.google.gson.annotations.SerializedName

data class DismissAlertEntity(
    @SerializedName("callback") val callback: String,
    @SerializedName("parameters") val parameters: Parameters
) {
    data class Parameters(@SerializedName("alertIds") val actions: List<String>)
}
