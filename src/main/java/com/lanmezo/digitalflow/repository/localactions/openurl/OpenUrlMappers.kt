/*
 * Maps each open-URL request variant to its UI start event, copying only the url. It also turns
 * OpenUrlError values into local-action failures.
 */
package com.lanmezo.digitalflow.repository.localactions.openurl

import com.lanmezo.digitalflow.repository.LocalActionRequest
import com.lanmezo.digitalflow.repository.LocalActionResponse
import com.lanmezo.digitalflow.ui.DigitalFlowEvent

fun LocalActionRequest.ExpectedResponse.OpenUrl.OpenUrlInSelf.toDigitalFlowEventStartLocalActionOnOpenUrlInSelfRequest() =
    DigitalFlowEvent.StartLocalAction.OnOpenUrlInSelfRequest(url = url)

fun LocalActionRequest.ExpectedResponse.OpenUrl.OpenUrlInBrowser.toDigitalFlowEventStartLocalActionOnOpenUrlInBrowserRequest() =
    DigitalFlowEvent.StartLocalAction.OnOpenUrlInBrowserRequest(url = url)

/**
 * Shares its name with the browser mapper above, and Kotlin picks between them by receiver type;
 * this one builds the WebView event.
 */
fun LocalActionRequest.ExpectedResponse.OpenUrl.OpenUrlInWebView.toDigitalFlowEventStartLocalActionOnOpenUrlInBrowserRequest() =
    DigitalFlowEvent.StartLocalAction.OnOpenUrlInWebViewRequest(url = url)

/**
 * Only WebView requests get error mapping here. MalformedUrl and UnsupportedClearUrl keep their
 * own failure types, while MalformedRequest, UnsupportedPdfUrl and Unknown all collapse into
 * Internal.
 */
fun com.lanmezo.openurl.OpenUrlError.toLocalActionResponseError(request: LocalActionRequest.ExpectedResponse.OpenUrl.OpenUrlInWebView): LocalActionResponse.Failure =
    when (this) {
        com.lanmezo.openurl.OpenUrlError.MalformedRequest -> LocalActionResponse.Failure.Internal(request = request)
        com.lanmezo.openurl.OpenUrlError.MalformedUrl -> LocalActionResponse.Failure.MalformedUrl(request = request)
        com.lanmezo.openurl.OpenUrlError.UnsupportedClearUrl -> LocalActionResponse.Failure.UnsupportedClearUrl(request = request)
        com.lanmezo.openurl.OpenUrlError.UnsupportedPdfUrl -> LocalActionResponse.Failure.Internal(request = request)
        com.lanmezo.openurl.OpenUrlError.Unknown -> LocalActionResponse.Failure.Internal(request = request)
    }
