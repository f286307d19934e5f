/*
 * Lists the statuses a geolocation response can report, each a singleton carrying the string
 * copied into the response's status field. Besides the outcomes of a fix, it covers popup and
 * settings interactions.
 */
package com.lanmezo.gpslocation.rtcc.model

/**
 * Because the class is sealed, a when over it can be exhaustive without an else branch.
 */
sealed class GeolocationStatus(
    val value: String
) {
    object Success : GeolocationStatus("success")
    object Unavailable : GeolocationStatus("unavailable")
    object Timeout : GeolocationStatus("timeout")
    object Declined : GeolocationStatus("declined")
    object UnknownError : GeolocationStatus("unknownError")
    object InstructionPopup : GeolocationStatus("instructionPopup")
    object AttendeeSettings : GeolocationStatus("attendeeSettings")
    object FirstUsagePopupDisplayed : GeolocationStatus("firstUsagePopupDisplayed")
    object FirstUsagePopupAccepted : GeolocationStatus("firstUsagePopupAccepted")
    object FirstUsagePopupDeclined : GeolocationStatus("firstUsagePopupDeclined")
}
