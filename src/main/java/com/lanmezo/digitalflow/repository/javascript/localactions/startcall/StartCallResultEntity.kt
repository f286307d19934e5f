/*
 * Result for a successful start call, which Gson writes as a "success" key holding an empty
 * object.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.startcall

import com.google.gson.annotations.SerializedName
import com.lanmezo.digitalflow.repository.javascript.localactions.ResultEntity

class StartCallResultEntity : ResultEntity {
    @SerializedName("success")
    val success = Success

    object Success
}
