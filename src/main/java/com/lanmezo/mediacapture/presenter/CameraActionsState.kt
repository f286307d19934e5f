/*
 * Which camera actions are offered, plus the recording and duration flags.
 */
package com.lanmezo.mediacapture.presenter

class CameraActionsState(
    val mainAction: CameraAction,
    val sideAction: CameraAction?,
    val isRecoding: Boolean,
    val isMaxDuration: Boolean,
)
