package com.lanmezo.universal.internal.model

/**
 * Each value is the wire string for that status; compare against value rather than the object name
 * when reading responses.
 */
sealed class GeolocationStatus(val value: String){
    /**
     * The permission is granted and the precise location has been retrieved.
     */
    object Success: GeolocationStatus("success")

    /**
     * The permission is granted by the user however the precise location has not been retrieved.
     */
    object Unavailable: GeolocationStatus("unavailable")

    /**
     * The permission is granted by the user however the precise location has not been retrieved in the timeout time.
     */
    object Timeout: GeolocationStatus("timeout")

    /**
     * The permission is explicitly refused.
     */
    object Declined: GeolocationStatus("declined")

    /**
     * Indicates that a modal popup is displayed to ask for location permission.
     */
    object FirstUsagePopupDisplayed: GeolocationStatus("firstUsagePopupDisplayed")

    /**
     * Indicates that the user has accepted to authorize the location information.
     */
    object FirstUsagePopupAccepted: GeolocationStatus("firstUsagePopupAccepted")

    /**
     * Indicates that the user has explicitly refused to authorize the location information.
     */
    object FirstUsagePopupDeclined: GeolocationStatus("firstUsagePopupDeclined")

    /**
     * Indicates that the instruction popup is displayed on the screen.
     */
    object InstructionPopup: GeolocationStatus("instructionPopup")

    /**
     * Indicates that the settings popup is displayed on the screen.
     */
    object AttendeeSettings: GeolocationStatus("attendeeSettings")

    /**
     * Indicates that an error has occurred during request.
     */
    object UnknownError: GeolocationStatus("unknownError")
}
