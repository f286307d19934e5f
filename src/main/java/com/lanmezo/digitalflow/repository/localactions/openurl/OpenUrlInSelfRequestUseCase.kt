/*
 * Maps an open-in-self request to the UI event that opens the URL within the app, holding no
 * state.
 */
package com.lanmezo.digitalflow.repository.localactions.openurl

import com.lanmezo.digitalflow.repository.LocalActionRequest
import javax.inject.Inject

class OpenUrlInSelfRequestUseCase @Inject constructor() {
    operator fun invoke(request: LocalActionRequest.ExpectedResponse.OpenUrl.OpenUrlInSelf) =
        request.toDigitalFlowEventStartLocalActionOnOpenUrlInSelfRequest()
}
