/*
 * Serializes any object to JSON with a new Gson per call, optionally leaving HTML characters
 * unescaped and writing null fields.
 */
package com.lanmezo.pratik.extensions

import com.google.gson.GsonBuilder

fun Any.toJson(disableHtmlEscaping: Boolean = false, serializeNulls: Boolean = false): String =
    GsonBuilder().apply {
        if (disableHtmlEscaping) disableHtmlEscaping()
        if (serializeNulls) serializeNulls()
    }.create().toJson(this)
