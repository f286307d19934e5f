package com.lanmezo.pratik.extensions

/**
 * Checked for Java callers: a JSON text could not be turned into the expected object.
 */
class JsonException(message: String?, cause: Throwable?) : Exception(message, cause)
