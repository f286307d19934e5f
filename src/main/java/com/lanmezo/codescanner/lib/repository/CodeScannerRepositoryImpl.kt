/*
 * Implements the scanner with CameraX and ML Kit. On the injected dispatcher, startCamera first
 * suspends until the camera-provider future completes. It then builds an ImageAnalysis whose
 * analyzer scans each frame for all barcode formats and passes the results through the optional
 * regex filter to the caller. The provider and analysis properties are set only by startCamera.
 */
package com.lanmezo.codescanner.lib.repository

import android.annotation.SuppressLint
import android.util.Size
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import com.google.common.util.concurrent.ListenableFuture
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class CodeScannerRepositoryImpl(
    private val dispatcher: CoroutineDispatcher,
    private val executor: Executor,
    private val listenableFuture: ListenableFuture<ProcessCameraProvider>,
    override val preview: Preview,
    override val cameraSelector: CameraSelector,
    private val imageAnalysisBuilder: ImageAnalysis.Builder
) : CodeScannerRepository {

    /**
     * Because this is lateinit, reading cameraProvider before startCamera has assigned it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var _cameraProvider: ProcessCameraProvider

    override val cameraProvider: ProcessCameraProvider
        get() = _cameraProvider

    private lateinit var _imageAnalysis: ImageAnalysis

    override val imageAnalysis: ImageAnalysis
        get() = _imageAnalysis

    override suspend fun startCamera(
        width: Int,
        height: Int,
        regex: Regex?,
        callback: (List<Barcode>, Float, Float) -> Unit
    ) {

        withContext(dispatcher) {

            _cameraProvider = initCameraProvider()

            // Wraps the caller's callback so that each scan result is filtered by regex before
            // delivery, while the scale factors pass through unchanged.
            _imageAnalysis = initImageAnalysis(width, height) { barcodes, scaleX, scaleY ->
                val filteredBarcodes = filterBarcodes(barcodes, regex)
                callback(filteredBarcodes, scaleX, scaleY)
            }
        }
    }

    /**
     * Keeps barcodes whose raw value contains a match anywhere, and tests a null raw value as an
     * empty string. For example, regex "^A" with values "AB" and "BA" keeps only "AB". A null
     * regex returns the input list itself.
     */
    internal fun filterBarcodes(barcodes: List<Barcode>, regex: Regex?): List<Barcode> {
        return regex?.let {
            barcodes.filter {
                regex.containsMatchIn(it.rawValue.orEmpty())
            }.toMutableList()
        } ?: barcodes
    }

    private suspend fun initCameraProvider(): ProcessCameraProvider {

        // Bridges the ListenableFuture to the coroutine: the listener runs on executor after the
        // future completes, so get() returns without blocking.
        return suspendCoroutine { continuation ->

            listenableFuture.addListener(
                { continuation.resume(listenableFuture.get()) }, executor
            )
        }
    }

    private fun initImageAnalysis(
        width: Int,
        height: Int,
        callback: (List<Barcode>, Float, Float) -> Unit
    ): ImageAnalysis {

        val imageAnalysis =
            imageAnalysisBuilder
                .setTargetResolution(Size(width, height))
                .build()

        val options = BarcodeScannerOptions.Builder().setBarcodeFormats(
            Barcode.FORMAT_ALL_FORMATS
        ).build()

        val barcodeScanner = BarcodeScanning.getClient(options)

        // Each call creates a new single-thread executor, so frames are analysed one at a time, in
        // order.
        imageAnalysis.setAnalyzer(Executors.newSingleThreadExecutor()) { imageProxy ->
            // The camera frame is rotated relative to the target size, hence the swapped dimensions
            val scaleX = width.toFloat() / imageProxy.height
            // Example: a 1080x1920 target with a 640x480 frame gives scaleX 1080/480 = 2.25 and
            // scaleY 1920/640 = 3.0.
            val scaleY = height.toFloat() / imageProxy.width
            processImageProxy(scaleX, scaleY, barcodeScanner, imageProxy, callback)
        }

        return imageAnalysis
    }

    @SuppressLint("UnsafeOptInUsageError")
    private fun processImageProxy(
        scaleX: Float,
        scaleY: Float,
        barcodeScanner: BarcodeScanner,
        imageProxy: ImageProxy,
        callback: (List<Barcode>, Float, Float) -> Unit
    ) {

        imageProxy.image?.let { image ->
            val inputImage =
                InputImage.fromMediaImage(image, imageProxy.imageInfo.rotationDegrees)

            barcodeScanner.process(inputImage)
                .addOnSuccessListener {
                    // Only success has a listener, so a failed scan produces no callback for that
                    // frame.
                    callback(it, scaleX, scaleY)
                }.addOnCompleteListener {
                    // Closing happens in the complete listener, so the frame is released after
                    // both success and failure; CameraX sends the analyzer no further frames until
                    // the current one is closed.
                    imageProxy.image?.close()
                    imageProxy.close()
                }
        }
    }
}
