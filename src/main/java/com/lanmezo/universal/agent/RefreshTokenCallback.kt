/*
 * Reports the outcome of a token refresh through one of two methods, each taking its own result
 * type.
 */
package com.lanmezo.universal.agent

import com.lanmezo.universal.agent.registration.AccessTokensResponse
import com.lanmezo.universal.api.ApiCallback
import com.lanmezo.universal.api.JsonApi

interface RefreshTokenCallback {

    class Error {
    }

    /**
     * Carries the refreshed tokens next to the holder it passes up to ApiCallback.
     */
    class Success(hold: ApiCallback.Holder<JsonApi.Wrapper<AccessTokensResponse>>, val registration: AccessTokensResponse) :
        ApiCallback<JsonApi.Wrapper<AccessTokensResponse>>(hold)

    fun onRefreshTokenSuccess(success: Success)

    fun onRefreshTokenError(error: Error)

}
