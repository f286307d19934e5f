/*
 * Wraps the request-to-event mapping in an injectable use case, so callers can turn a CodeScanner
 * request into the event that starts the scanner.
 */
package com.lanmezo.digitalflow.repository.localactions.codesanner

import com.lanmezo.digitalflow.repository.LocalActionRequest
import com.lanmezo.digitalflow.ui.DigitalFlowEvent
import javax.inject.Inject

class CodeScannerRequestUseCase @Inject constructor() {
    operator fun invoke(codeScannerRequest: LocalActionRequest.ExpectedResponse.CodeScanner): DigitalFlowEvent.StartLocalAction.OnCodeScannerRequest {
        return codeScannerRequest.toCodeScannerParameters()
    }
}
