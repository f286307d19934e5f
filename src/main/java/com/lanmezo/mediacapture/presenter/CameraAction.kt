/*
 * Actions a camera control can trigger: photo, start recording, stop recording.
 */
package com.lanmezo.mediacapture.presenter

enum class CameraAction {
    TAKE_PHOTO,
    RECORD_VIDEO,
    STOP_RECORDING,
}
