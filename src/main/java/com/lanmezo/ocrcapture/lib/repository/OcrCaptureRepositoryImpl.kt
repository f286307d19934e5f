/*
 * Runs the camera and the OCR pipeline built on CameraX. startCamera waits for the provider future
 * and stores the provider, so it must finish before cameraProvider or stopCamera are used.
 * startOcrAnalysis reads frames from imageDataSource and analyses each one inside the focus
 * percentages. It maps each result to a ProgressResult, sends it down a callback flow and closes
 * the frame. stopCamera shuts down the stored provider.
 */
package com.lanmezo.ocrcapture.lib.repository

import android.annotation.SuppressLint
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import com.google.common.util.concurrent.ListenableFuture
import com.lanmezo.ocrcapture.lib.repository.datasource.analyse.ImageAnalysisDataSource
import com.lanmezo.ocrcapture.lib.repository.datasource.image.ImageDataSource
import com.lanmezo.ocrcapture.lib.repository.item.OcrCaptureRepo
import com.lanmezo.ocrcapture.lib.repository.item.OcrCaptureRepoError
import com.lanmezo.pratik.ProgressResult
import com.lanmezo.pratik.logs.Logger
import java.util.concurrent.Executor
import javax.inject.Inject
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.cancellable

internal class OcrCaptureRepositoryImpl @Inject constructor(
    private val executor: Executor,
    private val processCameraProviderListenableFuture: ListenableFuture<ProcessCameraProvider>,
    override val cameraSelector: CameraSelector,
    override val preview: Preview,
    private val imageDataSource: ImageDataSource,
    private val imageAnalysisDataSource: ImageAnalysisDataSource,
) : OcrCaptureRepository {

    /**
     * This is set only by startCamera, so reading cameraProvider or calling stopCamera before then
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var _cameraProvider: ProcessCameraProvider

    override val cameraProvider: ProcessCameraProvider
        get() = _cameraProvider

    override val imageAnalysis: ImageAnalysis = imageDataSource.imageAnalysis

    init {
        Logger.d("OcrCaptureRepositoryImpl init")
    }

    override suspend fun startCamera() {
        // Suspends until the provider future completes; resumes on the injected executor. If the
        // future failed, the coroutine resumes with the exception thrown by get().
        _cameraProvider = suspendCoroutine { continuation ->
            processCameraProviderListenableFuture.addListener({
                continuation.resumeWith(
                    runCatching { processCameraProviderListenableFuture.get() }
                )
            }, executor)
        }
    }

    @ExperimentalCoroutinesApi
    override fun startOcrAnalysis(focusWidthPercent: Float, focusHeightPercent: Float): Flow<ProgressResult<OcrCaptureRepo, Unit, OcrCaptureRepoError>> =
        callbackFlow {
            // Frames are analysed one at a time in arrival order, and cancellable() stops
            // collection as soon as the consuming coroutine is cancelled.
            imageDataSource.start().cancellable().collect { imageProxy ->
                val result = imageAnalysisDataSource.analyse(
                    imageProxy,
                    focusWidthPercent,
                    focusHeightPercent
                )
                // trySend never suspends, so if the channel buffer is full the result is dropped
                // instead of slowing the camera.
                trySend(result.toOcrCaptureResult())
                // Closing the proxy releases the frame so that CameraX can deliver the next one.
                imageProxy.close()
            }
            // This is reached only after the image flow completes, and it keeps the channel open
            // until the collector cancels.
            awaitClose { }
        }

    @SuppressLint("RestrictedApi")
    override fun stopCamera() {
        _cameraProvider.shutdown()
    }

}
