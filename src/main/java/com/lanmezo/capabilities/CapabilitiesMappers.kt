/*
 * Converts each domain Capability into the RtccCapability of the same name, which is the form the
 * RTCC datasource sends to the remote side. The when is an expression over a sealed class with no
 * else branch, so adding a Capability object without a matching branch here fails compilation.
 */
package com.lanmezo.capabilities

import com.lanmezo.capabilities.Capability.AdvancedAnnotations
import com.lanmezo.capabilities.Capability.CameraPause
import com.lanmezo.capabilities.Capability.CaseReportV3
import com.lanmezo.capabilities.Capability.ChangeCamera
import com.lanmezo.capabilities.Capability.CoBrowsing
import com.lanmezo.capabilities.Capability.Flashlight
import com.lanmezo.capabilities.Capability.GuestSwitch
import com.lanmezo.capabilities.Capability.Note
import com.lanmezo.capabilities.Capability.Ocr
import com.lanmezo.capabilities.Capability.PictureEdition
import com.lanmezo.capabilities.Capability.ScreenCast
import com.lanmezo.capabilities.Capability.ShareFromGallery
import com.lanmezo.capabilities.Capability.Snapshot
import com.lanmezo.capabilities.Capability.TouchScreen
import com.lanmezo.capabilities.Capability.TranslationRemote
import com.lanmezo.capabilities.Capability.Zoom
import com.lanmezo.capabilities.datasource.rtcc.RtccCapability

/**
 * Used both for the first response to a capabilities request and for every later add/remove delta,
 * so a wrong branch here would misreport the same capability in both messages.
 */
fun Capability.toRtccCapability(): RtccCapability = when (this) {
    AdvancedAnnotations -> RtccCapability.AdvancedAnnotations
    CameraPause -> RtccCapability.CameraPause
    ChangeCamera -> RtccCapability.ChangeCamera
    CoBrowsing -> RtccCapability.CoBrowsing
    Flashlight -> RtccCapability.Flashlight
    GuestSwitch -> RtccCapability.GuestSwitch
    Note -> RtccCapability.Note
    Ocr -> RtccCapability.Ocr
    PictureEdition -> RtccCapability.PictureEdition
    ScreenCast -> RtccCapability.ScreenCast
    ShareFromGallery -> RtccCapability.ShareFromGallery
    Snapshot -> RtccCapability.Snapshot
    TouchScreen -> RtccCapability.TouchScreen
    Zoom -> RtccCapability.Zoom
    TranslationRemote -> RtccCapability.TranslationRemote
    CaseReportV3 -> RtccCapability.CaseReportV3
}
