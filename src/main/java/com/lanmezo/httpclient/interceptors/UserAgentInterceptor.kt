/*
 * Sets one User-Agent on every request, built once at construction from the package name, app
 * version, versionName, versionMucl and SDK version. For example, "a.b", 42, "1.0", 3 and SDK 30
 * give "a.b/42 Universal/1.0 Rtcc/1.0 Mucl/3 Android/30".
 */
package com.lanmezo.httpclient.interceptors

import com.lanmezo.pratik.utils.sdkVersion
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

internal class UserAgentInterceptor(
    appVersion: Long,
    packageName: String,
    versionName: String,
    versionMucl: Int
) : Interceptor {

    private val userAgent: String

    init {
        val sdkVersion = sdkVersion()
        userAgent = buildString {
            append(packageName)
            append("/")
            append(appVersion)
            append(" Universal/")
            append(versionName)
            append(" Rtcc/")
            append(versionName)
            append(" Mucl/")
            append(versionMucl)
            append(" Android/")
            append(sdkVersion)
        }
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        return chain.proceed(
            chain.request().newBuilder()
                .header("User-Agent", userAgent.toHumanReadableAscii())
                .build()
        )
    }

    /**
     * Each character outside printable ASCII, space through tilde, becomes '?', so "é" turns into
     * "?".
     */
    private fun String.toHumanReadableAscii() = replace("[^\\u0020-\\u007E]".toRegex(), "?")
}
