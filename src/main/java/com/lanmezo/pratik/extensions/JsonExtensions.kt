/*
 * Parses a nullable string into a Gson-mapped type or a JSONObject. A null input or any parse
 * error is turned into JsonException carrying the raw text.
 */
package com.lanmezo.pratik.extensions

import com.google.gson.Gson
import org.json.JSONObject

@Throws(JsonException::class)
inline fun <reified T> String?.fromJson(): T =
    try {
        // reified makes T::class.java available at run time. Generic arguments of T are still
        // erased, though.
        Gson().fromJson(requireNotNull(this), T::class.java)
    } catch (e: Exception) {
        throw JsonException("Unable to deserialize: $this", e)
    }

@Throws(JsonException::class)
fun String?.toJsonObject(): JSONObject =
    try {
        JSONObject(requireNotNull(this))
    } catch (e: Exception) {
        throw JsonException("Unable to deserialize: $this", e)
    }
