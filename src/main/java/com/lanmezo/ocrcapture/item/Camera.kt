/*
 * Holds a CameraX provider, lens selector, preview and use-case group together so they can be
 * passed around as one value.
 */
package com.lanmezo.ocrcapture.item

import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview
import androidx.camera.core.UseCaseGroup
import androidx.camera.lifecycle.ProcessCameraProvider

data class Camera(
    val cameraProvider: ProcessCameraProvider,
    val cameraSelector: CameraSelector,
    val preview: Preview,
    val useCaseGroup: UseCaseGroup,
)
