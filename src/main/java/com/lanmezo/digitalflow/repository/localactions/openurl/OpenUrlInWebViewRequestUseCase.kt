package com.lanmezo.digitalflow.repository.localactions.openurl

import com.lanmezo.digitalflow.repository.LocalActionRequest
import javax.inject.Inject

class OpenUrlInWebViewRequestUseCase @Inject constructor() {
    /**
     * Although the called mapper's name says InBrowser, the overload for OpenUrlInWebView is
     * picked by receiver type and yields the WebView event.
     */
    operator fun invoke(request: LocalActionRequest.ExpectedResponse.OpenUrl.OpenUrlInWebView) =
        request.toDigitalFlowEventStartLocalActionOnOpenUrlInBrowserRequest()
}
