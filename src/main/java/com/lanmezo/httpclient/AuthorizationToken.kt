package com.lanmezo.httpclient

/**
 * The session's authorization token as given by the reference; sent in the External
 * Authorization header.
 */
data class AuthorizationToken(val value: String)
