/*
 * Request body carrying a refresh token, with type defaulting to accessTokens.
 */
package com.lanmezo.universal.agent.registration

data class AccessTokensRequest(
    val type: String = "accessTokens",
    val attributes: Attributes
) {
    data class Attributes(val refreshToken: String)
}
