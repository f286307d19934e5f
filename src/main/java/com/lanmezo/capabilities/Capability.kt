/*
 * Defines a closed set of capabilities as singleton objects, each flagged with whether it may be
 * offered in an instant app. The repository drops additions of the two flagged false,
 * ShareFromGallery and ScreenCast, there.
 */
package com.lanmezo.capabilities

sealed class Capability(
    val isAvailableOnInstantApp: Boolean,
) {
    object Snapshot : Capability(true)
    object AdvancedAnnotations : Capability(true)
    object Zoom : Capability(true)
    object ShareFromGallery : Capability(false)
    object Flashlight : Capability(true)
    object ChangeCamera : Capability(true)
    object CameraPause : Capability(true)
    object Ocr : Capability(true)
    object CoBrowsing : Capability(true)
    object ScreenCast : Capability(false)
    object Note : Capability(true)
    object GuestSwitch : Capability(true)
    object TouchScreen : Capability(true)
    object PictureEdition : Capability(true)
    object TranslationRemote : Capability(true)
    object CaseReportV3 : Capability(true)
}
