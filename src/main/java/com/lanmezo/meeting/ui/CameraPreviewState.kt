/*
 * Two-state flag for whether the local camera preview is shown.
 */
package com.lanmezo.meeting.ui

sealed class CameraPreviewState {
    object Gone : CameraPreviewState()
    object Visible : CameraPreviewState()
}
