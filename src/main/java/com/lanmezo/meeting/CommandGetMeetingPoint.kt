/*
 * JSON command pairing cmd with a non-null mpi string for Gson.
 */
package com.lanmezo.meeting

import com.google.gson.annotations.SerializedName

data class CommandGetMeetingPoint(
    @SerializedName("cmd") val cmd: String,
    @SerializedName("mpi") val mpi: String
)
