/*
 * Holds a refresh-token registration reply and maps its fields onto the RegistrationResponse
 * accessors.
 */
package com.lanmezo.universal.agent.registration

class NewRegistrationResponse(
    val type: String = "refreshTokens",
    val id: String,
    val attributes: Attributes
) : RegistrationResponse() {

    override fun accessToken(): String = attributes.accessToken
    /**
     * The refresh token is the record's id itself, not one of its attributes.
     */
    override fun refreshToken(): String = id

    data class Attributes(
        val userId: String,
        val providerId: String,
        val sessionType: String,
        val expiresAt: String,
        val accessToken: String,
        val accessTokenExpiresAt: String
    )
}
