/*
 * Gson-mapped flow-ready request: a callback name, plus parameters that name the JavaScript
 * callbacks for push notifications, visibility and video events, and optional permanence settings.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.flowready

import com.google.gson.annotations.SerializedName

data class FlowReadyRequestEntity(
        @SerializedName("callback")
        val callback : String,

        @SerializedName("parameters")
        val parameters : Parameters
) {
    /**
     * The push-notification and visibility callbacks are declared non-null, while the video
     * callbacks and both permanent fields are optional.
     */
    data class Parameters(
            @SerializedName("pushNotificationCallback")
            val pushNotificationCallback : String,

            @SerializedName("visibilityCallback")
            val visibilityCallback : String,

            @SerializedName("videoClickedCallback")
            val videoClickedCallback : String?,

            @SerializedName("videoDisplayModeChanged")
            val videoDisplayModeChanged : String?,

            @SerializedName("isPermanent")
            val isPermanent : Boolean?,

            @SerializedName("permanentUrl")
            val permanentUrl : String?
    )
}
