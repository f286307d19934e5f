/*
 * Lists the capabilities this side can advertise, each as a singleton object carrying a short
 * string code, and only that code goes out on the wire.
 */
package com.lanmezo.capabilities.datasource.rtcc

/**
 * Being sealed, every capability is one of the objects below, so a `when` over it can be
 * exhaustive. Two objects sharing a code could not be told apart once mapped.
 */
sealed class RtccCapability constructor(val code: String) {
    object Note: RtccCapability("ns")
    object Snapshot: RtccCapability("sn")
    object CaseReportV3: RtccCapability("cr")
    object ChangeCamera: RtccCapability("cc")
    object Flashlight: RtccCapability("fl")
    object Zoom: RtccCapability("zo")
    object ShareFromGallery: RtccCapability("ga")
    object TranslationRemote: RtccCapability("tr")
    object GuestSwitch: RtccCapability("gs")
    object AdvancedAnnotations: RtccCapability("aa")
    object PictureEdition: RtccCapability("pe")
    object ScreenCast: RtccCapability("sc")
    object Ocr: RtccCapability("oc")
    object CoBrowsing: RtccCapability("cb")
    object TouchScreen: RtccCapability("ts")
    object CameraPause: RtccCapability("cp")
}
