/*
 * Gson shape of a GetAiModel request from the page: the JavaScript callback name plus a parameters
 * object whose JSON keys match the field names.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.ai.download

import com.google.gson.annotations.SerializedName

internal data class GetAiModelRequestEntity(
    @SerializedName(
        value = "callback",
    ) val callback: String,
    @SerializedName(
        value = "parameters",
    ) val parameters: Parameters,
) {

    /**
     * aiModelTtl arrives and stays a string; nothing here converts it to a number.
     */
    data class Parameters(
        @SerializedName(
            value = "url",
        ) val url: String,
        @SerializedName(
            value = "aiModelId",
        ) val aiModelId: String,
        @SerializedName(
            value = "aiModelTtl",
        ) val aiModelTtl: String,
        @SerializedName(
            value = "aiProjectId",
        ) val aiProjectId: String,
    )
}
