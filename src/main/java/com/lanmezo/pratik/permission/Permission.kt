/*
 * Lists the runtime permissions that callers can request through this package.
 */
package com.lanmezo.pratik.permission

enum class Permission {
    ReadExternalStorage,
    ReadMediaImage,
    ReadMediaVideo,
    Camera,
    RecordAudio,
    AccessFineLocation,
    Notification
}
