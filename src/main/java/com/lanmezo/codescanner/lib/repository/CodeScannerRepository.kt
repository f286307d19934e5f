/*
 * Contract for a barcode scanner that exposes its CameraX preview, camera selector, provider and
 * analysis use case, plus a suspending start that delivers detected barcodes.
 */
package com.lanmezo.codescanner.lib.repository

import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import com.google.mlkit.vision.barcode.common.Barcode

interface CodeScannerRepository {
    val preview: Preview
    val cameraSelector: CameraSelector
    val cameraProvider: ProcessCameraProvider
    val imageAnalysis: ImageAnalysis

    /**
     * The callback gets the barcodes plus x and y scale factors from frame size to target size.
     */
    suspend fun startCamera(
        width: Int,
        height: Int,
        regex: Regex?,
        callback: (List<Barcode>, Float, Float) -> Unit
    )
}
