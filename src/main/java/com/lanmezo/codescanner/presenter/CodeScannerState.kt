/*
 * Holds the camera pieces the screen binds once the camera has started. Ready is the only state,
 * so the LiveData has no value before it.
 */
package com.lanmezo.codescanner.presenter

import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider

sealed class CodeScannerState {
    class Ready(
        val cameraProvider: ProcessCameraProvider,
        val surfaceProvider: Preview,
        val cameraSelector: CameraSelector,
        val imageAnalysis: ImageAnalysis
    ) : CodeScannerState()
}
