/*
 * Converts between the code scanner module's types and the digital flow's local-action request and
 * response types. A CodeScanner request becomes an event carrying scanner parameters. The
 * scanner's outcome, either a scanned code or an error, is then mapped back into a success or
 * failure response that keeps the original request.
 */
package com.lanmezo.digitalflow.repository.localactions.codesanner

import com.lanmezo.codescanner.presenter.items.CodeScannerError
import com.lanmezo.codescanner.presenter.items.CodeScannerParameters
import com.lanmezo.codescanner.presenter.items.ScannedCode
import com.lanmezo.digitalflow.repository.LocalActionRequest
import com.lanmezo.digitalflow.repository.LocalActionResponse
import com.lanmezo.digitalflow.ui.DigitalFlowEvent

/**
 * Only the request's pattern is copied into the scanner parameters.
 */
fun LocalActionRequest.ExpectedResponse.CodeScanner.toCodeScannerParameters(): DigitalFlowEvent.StartLocalAction.OnCodeScannerRequest {
    return DigitalFlowEvent.StartLocalAction.OnCodeScannerRequest(
        codeScannerParameters = CodeScannerParameters(
            pattern = pattern
        )
    )
}

internal fun ScannedCode.toLocalActionRequestCodeScanner(request: LocalActionRequest.ExpectedResponse.CodeScanner) =
    LocalActionResponse.Success.CodeScanner(
        request = request,
        value = value
    )

fun CodeScannerError.toLocalActionRequestCodeScanner(
    request: LocalActionRequest.ExpectedResponse.CodeScanner
): LocalActionResponse.Failure {
    // A back press is reported as a user cancellation, and a denied permission keeps its own
    // failure type.
    return when (this) {
        is CodeScannerError.PermissionDenied -> LocalActionResponse.Failure.PermissionDenied(request)
        is CodeScannerError.BackPressed -> LocalActionResponse.Failure.UserCanceled(request)
    }
}
