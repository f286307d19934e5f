/*
 * Gson-mapped request for opening a URL: a callback string plus a parameters object whose webview,
 * browser or self entries each carry one url string.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.openurl

import com.google.gson.annotations.SerializedName

data class OpenUrlRequestEntity(
    @SerializedName("callback")
    val callback: String,
    @SerializedName("parameters")
    val parameters: Parameters) {

    /**
     * All three targets are nullable, so a payload may carry any subset of them, and Gson leaves
     * each absent key null.
     */
    data class Parameters(
        @SerializedName("webview")
        val webView: WebView?,
        @SerializedName("browser")
        val browser: Browser?,
        @SerializedName("self")
        val self: Self?
    ) {
        data class WebView(
            @SerializedName("url")
            val url: String
        )

        data class Browser(
            @SerializedName("url")
            val url: String
        )

        data class Self(
            @SerializedName("url")
            val url: String
        )
    }
}
