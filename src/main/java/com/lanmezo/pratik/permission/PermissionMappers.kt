/*
 * Converts Permission values to platform manifest strings and back, and turns the
 * permission-request result map into PermissionResult lists. The outbound mapping depends on the
 * SDK level, so a round trip does not always return the requested value.
 */
package com.lanmezo.pratik.permission

import android.Manifest
import com.lanmezo.pratik.utils.isAtLeastSdk33

fun Permission.toManifestPermission(): String = when (this) {
    Permission.ReadExternalStorage -> Manifest.permission.READ_EXTERNAL_STORAGE
    // Below SDK 33 this becomes READ_EXTERNAL_STORAGE, so its result comes back as
    // ReadExternalStorage rather than ReadMediaImage.
    Permission.ReadMediaImage -> if (isAtLeastSdk33()) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE
    Permission.ReadMediaVideo -> if (isAtLeastSdk33()) Manifest.permission.READ_MEDIA_VIDEO else Manifest.permission.READ_EXTERNAL_STORAGE
    Permission.Camera -> Manifest.permission.CAMERA
    Permission.RecordAudio -> Manifest.permission.RECORD_AUDIO
    Permission.AccessFineLocation -> Manifest.permission.ACCESS_FINE_LOCATION
    Permission.Notification -> if (isAtLeastSdk33()) Manifest.permission.POST_NOTIFICATIONS else ""
}

/**
 * Recognizes every non-empty string that toManifestPermission can produce.
 */
fun String.toPermission(): Permission = when (this) {
    Manifest.permission.READ_EXTERNAL_STORAGE -> Permission.ReadExternalStorage
    Manifest.permission.READ_MEDIA_IMAGES -> Permission.ReadMediaImage
    Manifest.permission.READ_MEDIA_VIDEO -> Permission.ReadMediaVideo
    Manifest.permission.CAMERA -> Permission.Camera
    Manifest.permission.RECORD_AUDIO -> Permission.RecordAudio
    Manifest.permission.ACCESS_FINE_LOCATION -> Permission.AccessFineLocation
    Manifest.permission.POST_NOTIFICATIONS -> Permission.Notification
    else -> throw IllegalArgumentException("Unknown permission")
}

/**
 * Results follow the map's order, and map keys are unique, so requesting both ReadMediaImage and
 * ReadMediaVideo below SDK 33 yields a single ReadExternalStorage entry.
 */
fun Map<String, Boolean>.toPermissionResults(): List<PermissionResult> {
    val permissionResults = mutableListOf<PermissionResult>()
    for (entry in iterator()) {
        // The empty key stands for notifications below SDK 33, where no runtime grant is needed.
        if (entry.key.isEmpty()) {
            permissionResults.add(PermissionResult(permission = Permission.Notification, isGranted = true))
            continue
        }
        // Any other unknown key throws here and aborts the whole conversion.
        val permission = entry.key.toPermission()
        val isGranted = entry.value
        permissionResults.add(PermissionResult(permission = permission, isGranted = isGranted))
    }
    return permissionResults
}
