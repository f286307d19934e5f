/*
 * Holds a single translation flag read from JSON; the companion's fromJson parses it with Gson and
 * turns any parsing failure into a JsonException.
 */
package com.lanmezo.universal.internal.model

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.lanmezo.pratik.extensions.JsonException

data class LiveTranslationRequest(
    @SerializedName("translation") val translation: Boolean
) {

    companion object {

        fun fromJson(liveTranslationRequestAsJson: String): LiveTranslationRequest {
            try {
                return Gson().fromJson(liveTranslationRequestAsJson, LiveTranslationRequest::class.java)
            } catch (e: Exception) {
                // The raw input is kept in the message so the text that failed to parse can be
                // seen.
                throw JsonException("Unable to deserialize: $liveTranslationRequestAsJson", e)
            }
        }
    }
}
