/*
 * Reads the uid claim from a JWT by splitting it on dots, URL-safe Base64 decoding the middle
 * segment and parsing that as JSON.
 */
package com.lanmezo.pratik.utils

import android.util.Base64

import java.io.UnsupportedEncodingException

import org.json.JSONObject

private fun getJson(strEncoded: String): String {
    val decodedBytes: ByteArray = Base64.decode(strEncoded, Base64.URL_SAFE)
    return String(decodedBytes, Charsets.UTF_8)
}

private fun getBody(jwtToken: String): String? {
    return try {
        val parts: Array<String> = jwtToken.split(".").toTypedArray()
        // A token with fewer than three dot-separated segments gives null.
        if (parts.size > 2) getJson(parts[1]) else null
    } catch (e: UnsupportedEncodingException) {
        null
    }
}

fun getUid(JwtEncoded: String): String? {
    val body = getBody(JwtEncoded)
    if (body != null) {
        // optString returns an empty string when uid is absent.
        return JSONObject(body).optString("uid")
    }
    return null
}
