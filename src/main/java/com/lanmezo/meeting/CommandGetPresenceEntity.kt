/*
 * JSON command carrying cmd and a non-null list of uids strings.
 */
package com.lanmezo.meeting

import com.google.gson.annotations.SerializedName

data class CommandGetPresenceEntity (
    @SerializedName("cmd") val cmd: String,
    @SerializedName("uids") val uids: List<String>
)
