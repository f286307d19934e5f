/*
 * Failures raised while handling digital flow requests, one subclass per case;
 * toFailureResultEntity maps each one to the failure code sent back to the page.
 */
package com.lanmezo.digitalflow.repository.javascript

/**
 * It extends Throwable, not Exception, so catch blocks for Exception do not catch it.
 */
sealed class DigitalFlowException(
    message: String,
    cause: Throwable? = null,
) : Throwable(
    message,
    cause,
) {

    class MalformedDigitalFlowRequestException(
        message: String,
        cause: Throwable? = null
    ) : DigitalFlowException(
        message = message,
        cause = cause,
    )

    class MalformedUrlException(
        message: String,
    ) : DigitalFlowException(
        message = message,
    )

    class UnsupportedClearUrlException(
        message: String,
    ) : DigitalFlowException(
        message = message,
    )

    class UnsupportedPdfUrlException(
        message: String,
    ) : DigitalFlowException(
        message = message,
    )

    class FileNotFoundException(
        message: String,
    ) : DigitalFlowException(
        message = message,
    )

}
