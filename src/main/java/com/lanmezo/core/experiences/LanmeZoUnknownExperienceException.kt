package com.lanmezo.core.experiences

/**
 * Exception thrown when experience is not recognized
 * @param message exception message
 * @param cause exception source
 */
class LanmeZoUnknownExperienceException(
    message: String?,
    cause: Throwable? = null
) : Exception(message, cause)
