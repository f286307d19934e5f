/*
 * Result of the push-token action as a ResultEntity; Gson writes it as a JSON object whose success
 * member holds the token string.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.getpushnotificationtoken

import com.google.gson.annotations.SerializedName
import com.lanmezo.digitalflow.repository.javascript.localactions.ResultEntity

data class GetPushNotificationTokenResultEntity(
    @SerializedName("success")
    val success: Success
) : ResultEntity {
    data class Success(
        @SerializedName("token")
        val token: String
    )
}
