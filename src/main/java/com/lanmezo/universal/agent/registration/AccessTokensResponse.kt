/*
 * Access-token reply that fills the RegistrationResponse accessors from its fields.
 */
package com.lanmezo.universal.agent.registration

data class AccessTokensResponse(val type: String = "accessTokens", val id: String, val attributes: Attributes) : RegistrationResponse() {

    /**
     * The access token travels as the record id, not inside attributes.
     */
    override fun accessToken(): String = id

    /**
     * Only the nested refresh token is exposed; both expiry strings stay unread here.
     */
    override fun refreshToken(): String = attributes.refreshToken


    data class Attributes(
        val expiresAt: String,
        val refreshToken: String,
        val refreshTokenExpiresAt: String
    )
}
