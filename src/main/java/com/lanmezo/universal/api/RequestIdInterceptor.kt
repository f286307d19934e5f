package com.lanmezo.universal.api

import okhttp3.Interceptor
import okhttp3.Response
import java.util.UUID

/**
 * A request interceptor to add an id to all requests.
 */
class RequestIdInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
            .newBuilder()
            .header("X-Request-ID", UUID.randomUUID().toString())
            .build()

        return chain.proceed(request)
    }
}
