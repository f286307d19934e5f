/*
 * Declares the CameraX objects an implementation must expose, along with suspending camera start,
 * non-suspending stop, and text analysis over a focus area given by width and height percentages,
 * which reports through a flow of ProgressResult values typed with OcrCaptureRepo, Unit and
 * OcrCaptureRepoError.
 */
package com.lanmezo.ocrcapture.lib.repository

import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import com.lanmezo.ocrcapture.lib.repository.item.OcrCaptureRepo
import com.lanmezo.ocrcapture.lib.repository.item.OcrCaptureRepoError
import com.lanmezo.pratik.ProgressResult
import kotlinx.coroutines.flow.Flow

internal interface OcrCaptureRepository {

    val cameraSelector: CameraSelector

    val imageAnalysis: ImageAnalysis

    val preview: Preview

    val cameraProvider: ProcessCameraProvider

    fun startOcrAnalysis(
        focusWidthPercent: Float,
        focusHeightPercent: Float,
    ): Flow<ProgressResult<OcrCaptureRepo, Unit, OcrCaptureRepoError>>

    suspend fun startCamera()

    fun stopCamera()

}
