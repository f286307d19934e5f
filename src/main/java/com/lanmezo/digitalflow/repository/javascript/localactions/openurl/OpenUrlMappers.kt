/*
 * Converts an open-URL request into a LocalActionRequest that targets the browser, a web view or
 * self, and maps browser and web-view success responses into a result entity. Every target's URL
 * string goes through one shared check, which throws a DigitalFlowException subtype for a
 * malformed, plain-HTTP or PDF URL.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.openurl

import com.lanmezo.digitalflow.repository.LocalActionRequest
import com.lanmezo.digitalflow.repository.LocalActionResponse
import com.lanmezo.digitalflow.repository.javascript.DigitalFlowException
import com.lanmezo.pratik.extensions.isHttp
import com.lanmezo.pratik.extensions.isPdf
import com.lanmezo.pratik.url.isValidUrl

import java.net.URL

/* LocalAction request */

fun OpenUrlRequestEntity.toLocalActionRequestOpenUrl(): LocalActionRequest.ExpectedResponse.OpenUrl {
    val parameters = parameters
    // The targets are tested in a fixed order: browser wins over webView, and webView wins over
    // self, when more than one is set. If none is set, the request is rejected.
    return when {
        parameters.browser != null -> parameters.browser.toLocalActionRequestOpenUrlInBrowser(callback)
        parameters.webView != null -> parameters.webView.toLocalActionRequestOpenUrlInWebView(callback)
        parameters.self != null -> parameters.self.toLocalActionRequestOpenUrlInSelf(callback)
        else -> throw DigitalFlowException.MalformedDigitalFlowRequestException("Missing body or webView parameter")
    }
}

fun OpenUrlRequestEntity.Parameters.Browser.toLocalActionRequestOpenUrlInBrowser(callback: String) = LocalActionRequest.ExpectedResponse.OpenUrl.OpenUrlInBrowser(
    callback = callback,
    url = url.toUrl(),
)

fun OpenUrlRequestEntity.Parameters.Self.toLocalActionRequestOpenUrlInSelf(callback: String) = LocalActionRequest.ExpectedResponse.OpenUrl.OpenUrlInSelf(
    callback = callback,
    url = url.toUrl(),
)

fun OpenUrlRequestEntity.Parameters.WebView.toLocalActionRequestOpenUrlInWebView(callback: String) = LocalActionRequest.ExpectedResponse.OpenUrl.OpenUrlInWebView(
    callback = callback,
    url = url.toUrl(),
)

/**
 * The checks run in order: validity first, so that URL() only gets a string that passed
 * isValidUrl, then the HTTP test, then the PDF test. A URL that fails both the HTTP and the PDF
 * tests is reported as the clear-text error.
 */
private fun String.toUrl(): URL {
    if (!isValidUrl()) throw DigitalFlowException.MalformedUrlException("URL is malformed: $this")
    return URL(this).also {
        if (it.isHttp()) throw DigitalFlowException.UnsupportedClearUrlException("Not an HTTPS url: $this")
        if (it.isPdf()) throw DigitalFlowException.UnsupportedPdfUrlException("PDF not supported: $this")
    }
}

/* LocalAction response */

fun LocalActionResponse.Success.OpenUrlInBrowser.toOpenUrlResultEntity() = OpenUrlResultEntity(success = OpenUrlResultEntity.Success())
/**
 * Browser and web-view successes produce identical results, each holding an empty Success.
 */
fun LocalActionResponse.Success.OpenUrlInWebView.toOpenUrlResultEntity() = OpenUrlResultEntity(success = OpenUrlResultEntity.Success())
