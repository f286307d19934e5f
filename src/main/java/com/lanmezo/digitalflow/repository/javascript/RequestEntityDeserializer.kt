package com.lanmezo.digitalflow.repository.javascript

import com.lanmezo.pratik.extensions.JsonException
import com.lanmezo.pratik.extensions.fromJson

/**
 * Reads the JSON request that the page passes to a bridge method; malformed JSON throws JsonException.
 */
@Throws(JsonException::class)
inline fun <reified T> String.deserializeIntoRequestEntity(): T = fromJson<T>()
