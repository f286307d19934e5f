/*
 * Turns CameraX frame analysis into a coroutine Flow. The analysis use case is built once with
 * keep-only-latest backpressure. Each collection of start installs an analyzer on the given
 * executor that forwards frames, and removes it when the collector stops.
 */
package com.lanmezo.ocrcapture.lib.repository.datasource.image.camerax

import android.util.Log

import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy

import com.lanmezo.ocrcapture.lib.repository.datasource.image.ImageDataSource
import com.lanmezo.pratik.logs.Logger

import java.util.concurrent.Executor

import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

import timber.log.Timber

class CameraxDataSourceImpl(
    imageAnalysisBuilder: ImageAnalysis.Builder,
    private val executor: Executor
) : ImageDataSource {

    /**
     * Keep-only-latest means CameraX discards older frames while one is still being analyzed.
     */
    override val imageAnalysis: ImageAnalysis = imageAnalysisBuilder
        .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
        .build()

    @ExperimentalCoroutinesApi
    override fun start() : Flow<ImageProxy> = callbackFlow {
        // trySend never suspends the executor thread; if the channel buffer is full, the frame is
        // not delivered.
        imageAnalysis.setAnalyzer(executor) {imageProxy ->
            trySend(imageProxy)
        }
        awaitClose {
            // A logging failure must not prevent the analyzer from being cleared
            try {
                Timber.d(null as Throwable?, "CameraxDataSourceImpl awaitClose", null)
            } catch (e: Exception) {
                Log.w(Logger.tag, "Unable to log: CameraxDataSourceImpl awaitClose", e)
            }
            // Without this, CameraX would keep calling an analyzer whose channel is closed.
            imageAnalysis.clearAnalyzer()
        }
    }
}
