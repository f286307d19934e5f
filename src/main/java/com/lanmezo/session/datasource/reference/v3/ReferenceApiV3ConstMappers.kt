/*
 * Builds the startup request body from device and app state, and converts API enums into business
 * Reference types. Each converter is an exhaustive when with no else branch, so adding a constant
 * to an API enum stops compilation until a mapping is added here. The nullable converters pass
 * null through unchanged.
 */
package com.lanmezo.session.datasource.reference.v3

import android.content.Context
import android.net.Uri
import android.os.Build
import com.lanmezo.pratik.isInstantApp
import com.lanmezo.pratik.extensions.appVersionName
import com.lanmezo.session.Reference
import com.lanmezo.session.datasource.reference.v3.startup.ReferenceStartupRequestEntity

/**
 * [create] builds the request body used to get the Reference
 */
fun create(context: Context, uri: Uri): ReferenceStartupRequestEntity {
    // osVersion is the API level as text, so SDK_INT 33 gives "33". softwareVersion and
    // mobilesdkVersion both carry the app's version name, and softwareType is "noapp" for an
    // instant app and "app" otherwise.
    return ReferenceStartupRequestEntity(data =
    ReferenceStartupRequestEntity.Data(
        ReferenceStartupRequestEntity.Data.Attributes(
            url = uri.toString(),
            osName = OS_NAME,
            osVersion = Build.VERSION.SDK_INT.toString(),
            softwareType = if (context.isInstantApp()) SoftwareType.InstantApp.value else SoftwareType.FullApp.value,
            softwareName = context.packageName,
            softwareVersion = context.appVersionName(),
            deviceType = Device_TYPE,
            deviceModel = Build.MODEL,
            mobilesdkVersion = context.appVersionName())))
}

/**
 * The following functions map data received from API to business data (business models)
 */

fun Role.toButton(): Reference.Button {
    return when (this) {
        Role.HangupCall -> Reference.Button.HangupCall
        Role.OpenChat -> Reference.Button.OpenChat
        Role.StartMicro -> Reference.Button.StartMicro
        Role.SwitchCamera -> Reference.Button.SwitchCamera
        Role.SwitchSpeaker -> Reference.Button.SwitchSpeaker
        Role.ShareMedia -> Reference.Button.ShareMedia
        Role.StartCamera -> Reference.Button.StartCamera
        Role.EraseDrawing -> Reference.Button.EraseDrawing
        Role.StartScreencast -> Reference.Button.StartScreencast
        Role.StartTorch -> Reference.Button.StartTorch
        Role.PauseCamera -> Reference.Button.PauseCamera
    }
}

fun UserRole.toUserRole(): Reference.UserRole {
    return when (this) {
        UserRole.Guest -> Reference.UserRole.Guest
        UserRole.Attendee -> Reference.UserRole.Attendee
    }
}

fun CallDistribution?.toCallDistribution(): Reference.CallDistribution? {
    return when (this) {
        CallDistribution.Acd -> Reference.CallDistribution.Acd
        CallDistribution.Direct -> Reference.CallDistribution.Direct
        CallDistribution.Code -> Reference.CallDistribution.Code
        null -> null
    }
}

fun StartupCameraSide?.toCameraSide(): Reference.CameraSide? {
    return when (this) {
        StartupCameraSide.Front -> Reference.CameraSide.Front
        // The API's Rear becomes the business Back, while Front keeps its name.
        StartupCameraSide.Rear -> Reference.CameraSide.Back
        null -> null
    }
}

fun StartupVideoProfile?.toVideoProfile(): Reference.VideoProfile? {
    return when (this) {
        StartupVideoProfile.Sd -> Reference.VideoProfile.Sd
        StartupVideoProfile.Md -> Reference.VideoProfile.Md
        null -> null
    }
}
