/*
 * Holds the callback string that Gson reads from a meeting request's JSON.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.meeting

import com.google.gson.annotations.SerializedName

data class MeetingRequestEntity(
    @SerializedName("callback") val callback: String
)
