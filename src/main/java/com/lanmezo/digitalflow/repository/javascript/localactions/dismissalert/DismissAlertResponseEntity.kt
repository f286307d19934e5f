/*
 * Gson response for a dismiss-alert action; success stays null unless given, and then carries the
 * dismissed alert ids under "alertIds".
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.dismissalert

import com.google.gson.annotations.SerializedName
import com.lanmezo.digitalflow.repository.javascript.localactions.ResultEntity

data class DismissAlertResponseEntity(
    @SerializedName("success") val success: Success? = null
) : ResultEntity {
    data class Success(@SerializedName("alertIds") val alertIds: List<String>)
}
