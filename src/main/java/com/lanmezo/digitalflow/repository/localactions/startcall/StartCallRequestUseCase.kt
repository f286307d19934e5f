/*
 * Starts a visual-assistance call for the request's URI and reports success. If the URI is
 * rejected as unknown, it logs the error and returns an invalid-call-URL failure instead.
 */
package com.lanmezo.digitalflow.repository.localactions.startcall

import com.lanmezo.core.experiences.LanmeZo
import com.lanmezo.core.experiences.LanmeZoUnknownUrlException
import com.lanmezo.digitalflow.repository.LocalActionRequest
import com.lanmezo.digitalflow.repository.LocalActionResponse
import com.lanmezo.pratik.logs.Logger
import javax.inject.Inject

class StartCallRequestUseCase @Inject constructor() {
    operator fun invoke(request: LocalActionRequest.ExpectedResponse.StartCall): LocalActionResponse =
        try {
            LanmeZo.startVisualAssistance(request.uri)
            LocalActionResponse.Success.StartCall(request)
        } catch (e: LanmeZoUnknownUrlException) {
            // Only the unknown-URL exception is caught here, and any other exception reaches the
            // caller.
            Logger.e(e.message.toString(), e)
            LocalActionResponse.Failure.InvalidCallUrl(request)
        }
}
