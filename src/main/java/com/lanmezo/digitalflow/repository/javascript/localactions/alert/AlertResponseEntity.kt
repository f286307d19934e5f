package com.lanmezo.digitalflow.repository.javascript.localactions.alert

import com.google.gson.annotations.SerializedName
import com.lanmezo.digitalflow.repository.javascript.localactions.ResultEntity

/**
 * Entity that represents the Alert response coming back to the Javascript after
 * the native alert response
 */
data class AlertResponseEntity(
    @SerializedName("success")
    val success: Success? = null
) : ResultEntity {
  /**
   * alertId may be null, since the request allowed it; actionId is required.
   */
  data class Success(@SerializedName("alertId") val alertId: String?,
                     @SerializedName("actionId") val actionId: String)
}
