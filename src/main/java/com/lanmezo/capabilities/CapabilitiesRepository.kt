package com.lanmezo.capabilities

/**
 * Controls the Capabilities available on the SDK.
 * Insures that updates are sent to the Agents.
 */
interface CapabilitiesRepository {
    /**
     * The request is a raw JSON string and may be null. It is parsed by the implementation, which
     * logs and ignores bad input.
     */
    fun register(uidLocal: String?, request: String?)
    /**
     * Stops further updates to the remote side.
     */
    fun cancel()
    fun activateCollimator()
    fun stopCollimator()
    fun activateAr()
    fun stopAr()
    fun activateScreenShare()
    fun stopScreenShare()
    fun activateCoBrowsing()
    fun stopCoBrowsing()
    fun activateScreencast()
    fun stopScreencast()
    fun activateVideo()
    fun stopVideo()
    fun pauseVideo()
    fun resumeVideo()
    fun backCamera()
    fun frontCamera()
    fun setAdvancedAnnotation(enabled: Boolean)
}
