package com.lanmezo.meeting

import com.google.gson.annotations.SerializedName

/**
 * Gson model pairing a command name with mpi and host strings.
 */
data class CommandAttendMeetingPointEntity(

    @SerializedName("cmd")
    val cmd: String,

    @SerializedName("mpi")
    val mpi: String,

    @SerializedName("host")
    val host: String,
)
