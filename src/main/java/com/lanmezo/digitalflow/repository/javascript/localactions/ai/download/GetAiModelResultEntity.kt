/*
 * Result for a GetAiModel request that carries no data: success is a field-less singleton, so it
 * only signals success.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.ai.download

import com.google.gson.annotations.SerializedName
import com.lanmezo.digitalflow.repository.javascript.localactions.ResultEntity

internal data class GetAiModelResultEntity(
    @SerializedName(
        value = "success",
    ) val success: Success,
) : ResultEntity {
    object Success
}
