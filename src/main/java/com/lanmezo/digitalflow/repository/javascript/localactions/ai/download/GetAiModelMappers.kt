/*
 * Converts between the GetAiModel page request, the local action request and its result entity.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.ai.download

import com.lanmezo.digitalflow.repository.LocalActionRequest
import com.lanmezo.digitalflow.repository.LocalActionResponse

/**
 * The response contributes nothing to the result; every success maps to the same field-less
 * Success marker.
 */
internal fun LocalActionResponse.Success.GetAiModel.toGetAiModelResultEntity(): GetAiModelResultEntity {
    return GetAiModelResultEntity(
        success = GetAiModelResultEntity.Success,
    )
}

/**
 * Copies the callback and all four parameters unchanged, with no validation or parsing of the URL
 * or TTL.
 */
internal fun GetAiModelRequestEntity.toLocalActionRequestGetAiModel(): LocalActionRequest.ExpectedResponse.GetAiModel {
    return parameters.let { parametersEntity ->
        LocalActionRequest.ExpectedResponse.GetAiModel(
            callback = this.callback,
            url = parametersEntity.url,
            aiModelId = parametersEntity.aiModelId,
            aiModelTtl = parametersEntity.aiModelTtl,
            aiProjectId = parametersEntity.aiProjectId,
        )
    }
}
