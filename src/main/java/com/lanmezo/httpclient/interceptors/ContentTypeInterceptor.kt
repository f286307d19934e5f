package com.lanmezo.httpclient.interceptors

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * The platform's bodies are JSON:API documents: a JSON body goes out with the JSON:API media type
 * instead of the converter's plain application/json. Other bodies (multipart, files) are left as they are.
 */
internal object ContentTypeInterceptor : Interceptor {

    private const val JSON_API = "application/vnd.api+json; charset=UTF-8"

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val contentType = request.body?.contentType()
        if (contentType == null || contentType.subtype != "json") {
            return chain.proceed(request)
        }
        return chain.proceed(
            request.newBuilder()
                .header("Content-Type", JSON_API)
                .build()
        )
    }
}
