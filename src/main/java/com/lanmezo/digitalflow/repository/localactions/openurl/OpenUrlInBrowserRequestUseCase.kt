/*
 * Maps an open-in-browser request to the UI event that starts the browser local action; the class
 * holds no state or dependencies.
 */
package com.lanmezo.digitalflow.repository.localactions.openurl

import com.lanmezo.digitalflow.repository.LocalActionRequest
import javax.inject.Inject

class OpenUrlInBrowserRequestUseCase @Inject constructor() {
    operator fun invoke(request: LocalActionRequest.ExpectedResponse.OpenUrl.OpenUrlInBrowser) =
        request.toDigitalFlowEventStartLocalActionOnOpenUrlInBrowserRequest()
}
