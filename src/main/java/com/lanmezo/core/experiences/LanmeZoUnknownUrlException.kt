package com.lanmezo.core.experiences

/**
 * Exception thrown when url is not recognized
 * @param message exception message
 * @param cause exception source
 */
class LanmeZoUnknownUrlException(message: String?, cause: Throwable? = null) : Exception(message, cause)
