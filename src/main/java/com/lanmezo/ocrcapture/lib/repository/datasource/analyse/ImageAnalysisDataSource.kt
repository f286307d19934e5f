/*
 * Turns a camera frame into recognized text, limited to a focus area sized by the two percent
 * parameters.
 */
package com.lanmezo.ocrcapture.lib.repository.datasource.analyse

import androidx.camera.core.ImageProxy

import com.lanmezo.pratik.Result

interface ImageAnalysisDataSource {
    suspend fun analyse(
        imageProxy: ImageProxy,
        focusWidthPercent: Float,
        focusHeightPercent: Float,
    ): Result<ImageAnalysis, ImageAnalysisError>
}
