/*
 * Gson maps a meeting-point command's JSON keys to fields; host is nullable, and the nested Action
 * objects list the strings the action field is compared against.
 */
package com.lanmezo.meeting

import com.google.gson.annotations.SerializedName

data class CommandControlMeetingPoint(
    @SerializedName("cmd")
    val cmd:String,
    @SerializedName("mpi")
    val mpi:String,
    @SerializedName("action")
    val action:String,
    @SerializedName("host")
    val host:String?,
){
    /**
     * Each object holds its lowercase wire string in value; action above is a plain String, so
     * nothing in this class restricts it to these values.
     */
    sealed class Action(val value:String) {
        object Host : Action("host")
        object Accept : Action("accept")
        object AcceptOneToOne : Action("acceptonetoone")
        object Deny : Action("deny")
        object Cancel : Action("cancel")
        object List : Action("list")
        object List2 : Action("list2")
    }
}
