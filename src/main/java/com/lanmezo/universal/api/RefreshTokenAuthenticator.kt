/*
 * Refreshes an expired access token when OkHttp asks for reauthentication after a response.
 * authenticate reads the stored refresh token from Universal.agent(), asks the agent to refresh
 * it, and blocks the OkHttp thread until the agent's callback fires. On success it returns a copy
 * of the failed request with the new access token in the header scheme that request already used.
 * On error it unregisters the agent and returns null, which tells OkHttp to stop retrying.
 */
package com.lanmezo.universal.api

import com.lanmezo.httpclient.LanmeZoHeaders
import com.lanmezo.universal.Universal
import com.lanmezo.universal.agent.RefreshTokenCallback
import com.lanmezo.universal.agent.registration.AccessTokensRequest
import com.lanmezo.universal.agent.registration.createAccessTokensRequest
import kotlinx.coroutines.runBlocking
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * The class in charge of getting a new access token from a refresh token and update the request with the new auth header.
 */
class RefreshTokenAuthenticator : Authenticator {

    override fun authenticate(route: Route?, response: Response): Request? {
        // Locking on this instance lets only one refresh run at a time; other failing calls wait
        // and then run their own refresh.
        return synchronized(this) {
            runBlocking {

                // With no registration, the refresh token falls back to an empty string and the
                // refresh is still attempted.
                val refreshToken: String = Universal.agent().get()?.refreshToken().orEmpty()
                val refreshTokenRequest: AccessTokensRequest = createAccessTokensRequest(refreshToken)

                // Each callback branch must resume exactly once: runBlocking holds this thread
                // until then, and a second resume throws IllegalStateException.
                suspendCoroutine<Request?> { cont ->
                    Universal.agent().refreshToken(refreshTokenRequest, object : RefreshTokenCallback {
                        override fun onRefreshTokenSuccess(success: RefreshTokenCallback.Success) {
                            val accessToken = success.registration.accessToken()
                            // v3 calls carry "Authorization: Token …", v2 calls "X-Authorization-Token: Bearer …".
                            val isV3 = response.request.header(Headers.Authorization.AuthV3)?.startsWith("Token ") == true
                            // The V3 branch replaces Authorization through header(), and the other
                            // branch removes and then adds X-Authorization-Token, so either way
                            // exactly one such header remains.
                            cont.resume(
                                if (isV3) response.request
                                    .newBuilder()
                                    .header(
                                        Headers.Authorization.AuthV3,
                                        LanmeZoHeaders.Authorization.Token(accessToken).toString()
                                    )
                                    .build()
                                else response.request
                                    .newBuilder()
                                    .removeHeader(Headers.Authorization.Token)
                                    .addHeader(
                                        Headers.Authorization.Token,
                                        LanmeZoHeaders.Authorization.Bearer(accessToken).toString()
                                    )
                                    .build()
                            )
                        }

                        override fun onRefreshTokenError(error: RefreshTokenCallback.Error) {
                            // The no-op callback below ignores the unregistration outcome.
                            Universal.agent().unregister(UnregisterCallback())
                            // Give up authenticating so the waiting call does not block forever.
                            cont.resume(null)
                        }
                    })
                }
            }
        }
    }

    /**
     * Discards both unregister outcomes; it is used only when a refresh fails.
     */
    class UnregisterCallback : com.lanmezo.universal.agent.UnregisterCallback {
        override fun onUnregisterSuccess(success: com.lanmezo.universal.agent.UnregisterCallback.Success) {
            // Do nothing.
        }

        override fun onUnregisterError(error: com.lanmezo.universal.agent.UnregisterCallback.Error) {
            // Do nothing.
        }
    }
}
