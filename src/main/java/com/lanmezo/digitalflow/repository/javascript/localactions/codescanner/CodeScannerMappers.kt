/*
 * Converts between the code scanner's JSON entities and the repository's local action types, in
 * both directions.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.codescanner

import com.lanmezo.digitalflow.repository.LocalActionRequest
import com.lanmezo.digitalflow.repository.LocalActionResponse

internal fun LocalActionResponse.Success.CodeScanner.toCodeScannerResultEntity() =
    CodeScannerResultEntity(
        success = CodeScannerResultEntity.Success(
            value = value
        )
    )

/**
 * Building the Regex throws PatternSyntaxException if the request's pattern text is not a valid
 * regular expression.
 */
internal fun CodeScannerRequestEntity.toLocalActionRequestCodeScanner() =
    LocalActionRequest.ExpectedResponse.CodeScanner(
        callback = callback,
        pattern = Regex(parameters.pattern)
    )
