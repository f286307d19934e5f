/*
 * Holds a JSON command with cmd, msg, a numeric id, an optional uids list and an optional mpi
 * string.
 */
package com.lanmezo.meeting

import com.google.gson.annotations.SerializedName

data class CommandDcMessage (
    @SerializedName("cmd") val cmd: String,
    @SerializedName("uids") val uids: List<String>?,
    @SerializedName("mpi") val mpi: String?,
    @SerializedName("id") val id: Long,
    @SerializedName("msg") val msg: String
)
