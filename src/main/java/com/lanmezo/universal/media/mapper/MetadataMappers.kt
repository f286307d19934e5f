/*
 * Turns Metadata into a JSON object of origin, timestamp, duration, number, coordinates and a
 * fixed label, then encodes its UTF-8 bytes as single-line Base64 through toFileNameFormat.
 */
package com.lanmezo.universal.media.mapper

import android.util.Base64
import com.google.gson.internal.bind.util.ISO8601Utils
import com.lanmezo.universal.media.Metadata
import org.json.JSONObject
import java.util.Date

private fun createJsonFileNameFormat(metadata: Metadata) : String {

        // The label is always written as the fixed value "label"
        val json = JSONObject().apply {
            put("origin", metadata.origin().name.lowercase())
            // Date(long) reads timestamp() as epoch milliseconds.
            put("timestamp", ISO8601Utils.format(Date(metadata.timestamp())))
            put("callDuration", metadata.timecode())
            // Stored one higher than metadata.number(), so 0 is written as 1.
            put("number", metadata.number() + 1)
            put("latitude", metadata.latitude())
            put("longitude", metadata.longitude())
            put("label", "label")
        }

        return json.toString()
    }

internal fun Metadata.toFileNameFormat() : String {

    val json = createJsonFileNameFormat(this)

    return Base64.encodeToString(json.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
}
