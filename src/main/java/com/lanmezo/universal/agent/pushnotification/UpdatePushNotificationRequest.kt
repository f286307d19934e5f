/*
 * Gson-serialized request body shaped as data with id, type and attributes, where attributes holds
 * the push notification token.
 */
package com.lanmezo.universal.agent.pushnotification

import com.google.gson.annotations.SerializedName

data class UpdatePushNotificationRequest(
    @SerializedName("data")
    val data: Data
) {
    /**
     * id and type have fixed defaults, so callers set only attributes.
     */
    data class Data(
        @SerializedName("id")
        val id: String = "me",

        @SerializedName("type")
        val type: String = "agents",

        @SerializedName("attributes")
        val attributes: Attributes
    ) {
        data class Attributes(
            @SerializedName("pushNotificationToken")
            val pushNotificationToken: String
        )
    }
}
