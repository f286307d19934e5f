/*
 * Contract for a frame source: a CameraX analysis use case plus a stream of its frames.
 */
package com.lanmezo.ocrcapture.lib.repository.datasource.image

import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy

import kotlinx.coroutines.flow.Flow

interface ImageDataSource {
    fun start() : Flow<ImageProxy>
    val imageAnalysis : ImageAnalysis
}
