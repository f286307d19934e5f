/*
 * Models a reply carrying a success flag, the translation state and an optional error reason, with
 * companion helpers that parse it from JSON via Gson and write it back through the shared toJson
 * extension.
 */
package com.lanmezo.universal.internal.model

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.lanmezo.pratik.extensions.JsonException
import com.lanmezo.pratik.extensions.toJson

internal data class LiveTranslationResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("translation") val translation: Boolean,
    @SerializedName("errorReason") val errorReason: String? = null,
    ) {

    companion object {

        @Throws(JsonException::class)
        fun fromJson(liveTranslationResponseAsJson: String) : LiveTranslationResponse {
            try {
                return Gson().fromJson(liveTranslationResponseAsJson, LiveTranslationResponse::class.java)
            } catch (e: Exception) {
                // Any Gson failure, including malformed input, is rethrown as JsonException with
                // the raw text.
                throw JsonException("Unable to deserialize: $liveTranslationResponseAsJson", e)
            }
        }

        fun toJson(liveTranslationResponse: LiveTranslationResponse): String {
            // This resolves to the imported receiver extension, not to this companion function,
            // because the object is the receiver here.
            return liveTranslationResponse.toJson()
        }
    }
}
