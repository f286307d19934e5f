/*
 * Builders that wrap raw token strings into the two registration request bodies.
 */
package com.lanmezo.universal.agent.registration

fun createNewRegistrationRequest(
    ssoToken: String,
    pushNotificationToken: String,
    pushNotificationProvider: String
): NewRegistrationRequest {
    // Type is not passed, so it takes NewRegistrationRequest's default of refreshTokens.
    return NewRegistrationRequest(
        attributes = NewRegistrationRequest.Attributes(
            ssoToken = ssoToken,
            pushNotificationToken = pushNotificationToken,
            pushNotificationProvider = pushNotificationProvider
        )
    )
}

fun createAccessTokensRequest(refreshToken: String): AccessTokensRequest {
    // Type is left out, so it stays accessTokens; only the refresh token varies.
    return AccessTokensRequest(attributes = AccessTokensRequest.Attributes(refreshToken = refreshToken))
}
