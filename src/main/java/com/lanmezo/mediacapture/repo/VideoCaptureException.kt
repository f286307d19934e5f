package com.lanmezo.mediacapture.repo

/**
 * class when recording a video fails
 */
class VideoCaptureException(
    message: String?, cause: Throwable?
) : Exception(message, cause)
