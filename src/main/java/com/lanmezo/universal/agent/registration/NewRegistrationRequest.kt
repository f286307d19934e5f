/*
 * Registration request body, serialised under explicit Gson keys, that carries an SSO token plus a
 * push-notification token and provider.
 */
package com.lanmezo.universal.agent.registration

import com.google.gson.annotations.SerializedName

data class NewRegistrationRequest(
    @SerializedName("type") val type: String = "refreshTokens",
    @SerializedName("attributes") val attributes: Attributes
) : RegistrationRequest {

    data class Attributes(
        @SerializedName("ssoToken") val ssoToken: String,
        @SerializedName("pushNotificationToken") val pushNotificationToken: String,
        @SerializedName("pushNotificationProvider") val pushNotificationProvider: String
    )
}
