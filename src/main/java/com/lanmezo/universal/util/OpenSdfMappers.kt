/*
 * Parses a JSON string into OpenSdf with Gson and parses its url field as a Uri.
 */
package com.lanmezo.universal.util

import android.net.Uri
import com.google.gson.Gson
import com.lanmezo.pratik.extensions.JsonException
import com.lanmezo.universal.internal.model.OpenSdf

/**
 * Any Gson failure is rethrown as JsonException, with the input text in the message.
 */
@Throws(JsonException::class, IllegalArgumentException::class)
internal fun String.toSDFUri() : Uri {
    val value : OpenSdf
    try {
        value = Gson().fromJson(this, OpenSdf::class.java)
    } catch (e : Exception) {
        throw JsonException("Unable to deserialize: $this", e)
    }
    return Uri.parse(value.url)
}
