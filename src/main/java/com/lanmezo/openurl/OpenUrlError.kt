package com.lanmezo.openurl

/**
 * Errors reported by [OpenUrlFragment] through its result listener.
 */
sealed class OpenUrlError {
    /**
     * Never reported by the fragment itself.
     */
    object Unknown : OpenUrlError()

    /**
     * Reported when the URL to display uses plain HTTP.
     */
    object UnsupportedClearUrl : OpenUrlError()

    /**
     * Reported when the URL to display points to a PDF document.
     */
    object UnsupportedPdfUrl : OpenUrlError()
    /**
     * Neither of these two is reported by the fragment itself.
     */
    object MalformedUrl : OpenUrlError()
    object MalformedRequest : OpenUrlError()
}
