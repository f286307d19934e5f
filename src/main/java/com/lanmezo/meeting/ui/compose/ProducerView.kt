/*
 * Runs a CameraX camera behind a Compose view and feeds meeting code with frames, snapshots and
 * camera status. ProducerPreview builds the preview surface, and a LaunchedEffect binds or unbinds
 * the preview, analysis and capture use cases whenever the selected camera or preview state
 * changes. Each analysis frame goes through analyzeFrame to the replaceable frameBuffer callback.
 * The use cases live in shared top-level state, so takeSnapshot, torch and pause/resume only act
 * once ProducerPreview has created previewUseCase and a binding has attached a camera.
 */
package com.lanmezo.meeting.ui.compose

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.ImageFormat
import android.util.Log
import android.util.Size
import android.view.ViewGroup
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.core.resolutionselector.ResolutionSelector
import androidx.camera.core.resolutionselector.ResolutionStrategy
import androidx.camera.view.PreviewView
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.lanmezo.meeting.ui.CameraPreviewState
import com.lanmezo.meeting.ui.CameraViewModel
import com.lanmezo.meeting.util.SnapshotResolution
import com.lanmezo.pratik.extensions.findSizeRotation
import com.lanmezo.pratik.extensions.rotate
import java.nio.ByteBuffer
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Assigned only inside the AndroidView factory, so any function reading it before ProducerPreview
 * has composed throws UninitializedPropertyAccessException.
 */
private lateinit var previewUseCase: Preview
/**
 * Starts at FHD and is rebuilt by takeSnapshot whenever a different snapshot size is requested.
 */
private var imageCapture: ImageCapture = buildImageCapture(SnapshotResolution.FHD)
private var analysisUseCase: ImageAnalysis? = ImageAnalysis.Builder()
    .setOutputImageFormat(ImageAnalysis.OUTPUT_IMAGE_FORMAT_YUV_420_888)
    .setResolutionSelector(
        ResolutionSelector.Builder().setResolutionStrategy(
            ResolutionStrategy(
                Size(320, 240),
                3
            )
        ).build()
    )
    .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
    .build()
/**
 * Defaults to a no-op until callers assign it; it is invoked on the analyzer executor thread with
 * the packed frame and its rotation in degrees.
 */
var frameBuffer: (ByteBuffer, Int) -> Unit = { _, _ -> }

@SuppressLint("RestrictedApi", "UnsafeOptInUsageError")
@Composable
fun ProducerPreview(
    viewModel: CameraViewModel,
    modifier: Modifier = Modifier,
    type: PreviewView.ScaleType = PreviewView.ScaleType.FIT_CENTER,
    eventCallback: (String) -> Unit,
) {
    val context = LocalContext.current
    val camera = viewModel.cameraSelector.observeAsState()
    val cameraPreviewState = viewModel.cameraPreviewState.observeAsState()
    val lifecycleOwner = LocalLifecycleOwner.current
    // The view stays composed while hidden, so the surface and previewUseCase survive state
    // changes and only the opacity toggles.
    val alpha = if (cameraPreviewState.value == CameraPreviewState.Visible) 1f else 0f
    AndroidView(
        factory = { ctx ->
            PreviewView(ctx).apply {
                scaleType = type
                layoutParams = ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                previewUseCase = Preview.Builder().build()
                previewUseCase.setSurfaceProvider(surfaceProvider)
            }
        },
        modifier = modifier.alpha(alpha)
    )
    // This runs on every recomposition and installs the analyzer again, each time with a new
    // single-thread executor.
    analysisUseCase?.setAnalyzer(Executors.newSingleThreadExecutor(), ::analyzeFrame)
    // The effect restarts whenever either the selector or the preview state changes.
    LaunchedEffect(camera.value, cameraPreviewState.value) {
        when (cameraPreviewState.value) {
            CameraPreviewState.Visible -> {
                // Binding runs on the main thread, and join makes the torch and zoom checks below
                // wait until the new camera is attached.
                launch(Dispatchers.Main) {
                    bindUseCases(viewModel, context, lifecycleOwner)
                }.join()
            }
            // unbindAll only launches its work and returns, so the checks below may still read the
            // camera that was bound before.
            CameraPreviewState.Gone, null -> {
                unbindAll(lifecycleOwner, context)
            }
            else -> {}
        }
        val hasTorchLight = previewUseCase.camera?.cameraInfo?.hasFlashUnit() == true
        // The status string is a JSON fragment without braces, reporting "ok" or "ko"; with no
        // camera bound it reports "ko".
        eventCallback("\"evt\": \"callstatus\",\"type\": \"torch_light\", \"status\": " + if (hasTorchLight) "\"ok\"" else "\"ko\"")
        // Zoom is reported only when the max ratio exceeds 1; a missing camera or zoom state falls
        // back to 1f, which gives "ko".
        val hasZoomSupport = (previewUseCase.camera?.cameraInfo?.zoomState?.value?.maxZoomRatio ?: 1f) > 1f
        eventCallback("\"evt\": \"callstatus\",\"type\": \"zoom\", \"status\": " + if (hasZoomSupport) "\"ok\"" else "\"ko\"")
    }
}

// Copies the first and third image planes into one direct buffer and hands it to frameBuffer.
private fun analyzeFrame(imageProxy: ImageProxy) {
    // Sizing covers all planes even though only two are copied; capacities 100, 50 and 50 give 200
    // bytes with 150 written.
    val totalCapacity = imageProxy.planes.fold(0) { acc, plane -> acc + plane.buffer.capacity() }
    val buffer = ByteBuffer.allocateDirect(totalCapacity)
    buffer.put(imageProxy.planes[0].buffer)
    buffer.put(imageProxy.planes[2].buffer)
    frameBuffer(buffer, imageProxy.imageInfo.rotationDegrees)
    // Closing releases the frame so KEEP_ONLY_LATEST can deliver the next one; without it analysis
    // stalls.
    imageProxy.close()
}

@SuppressLint("RestrictedApi")
suspend fun bindUseCases(
    viewModel: CameraViewModel,
    context: Context,
    lifecycleOwner: LifecycleOwner
) {
    try {
        val cameraProvider = context.getCameraProvider()
        val cameraSelector = viewModel.cameraSelector.value
        // Unbinding first means rebinding with a new selector or a new ImageCapture replaces every
        // earlier use case.
        cameraProvider.unbindAll()
        cameraProvider.bindToLifecycle(
            lifecycleOwner,
            cameraSelector!!,
            previewUseCase,
            analysisUseCase,
            imageCapture
        )
        // Reads resolution only after binding, when resolutionInfo is set, and reports the size
        // adjusted for rotation.
        viewModel.cameraPreviewResolution(
            findSizeRotation(
                previewUseCase.resolutionInfo?.rotationDegrees,
                previewUseCase.resolutionInfo?.resolution
            )
        )
    } catch (e: Exception) {
        // Any failure, including a null selector hitting !!, is logged and swallowed, so callers
        // continue as if binding succeeded.
        Log.e("CameraPreview", "Use case binding failed", e)
    }
}

@SuppressLint("RestrictedApi")
private fun buildImageCapture(snapshotResolution: SnapshotResolution) =
    ImageCapture.Builder()
        .setBufferFormat(ImageFormat.YUV_420_888)
        .setResolutionSelector(
            ResolutionSelector.Builder().setResolutionStrategy(
                ResolutionStrategy(
                    snapshotResolution.size,
                    3
                )
            ).build()
        )
        .setHighResolutionDisabled(false)
        .build()

fun takeSnapshot(
    viewModel: CameraViewModel,
    context: Context,
    viewLifecycleOwner: LifecycleOwner,
    snapshotResolution: SnapshotResolution,
    callback: (Bitmap) -> Unit
) {
    CoroutineScope(Dispatchers.Main).launch {
        // Rebuilds and rebinds only when the requested size differs from the current bound size,
        // so repeated snapshots at one size reuse the bound use case.
        if (imageCapture.resolutionSelector?.resolutionStrategy?.boundSize != snapshotResolution.size) {
            imageCapture = buildImageCapture(snapshotResolution)
            bindUseCases(viewModel, context, viewLifecycleOwner)
        }
        imageCapture.takePicture(
            Executors.newSingleThreadExecutor(),
            object : ImageCapture.OnImageCapturedCallback() {
                override fun onCaptureSuccess(image: ImageProxy) {
                    super.onCaptureSuccess(image)
                    // The finally block closes the image even if conversion throws; the callback
                    // runs on the capture executor thread, not the main thread.
                    val bitmap = try {
                        image.toBitmap().rotate(image.imageInfo.rotationDegrees)
                    } finally {
                        image.close()
                    }
                    callback(bitmap)
                }
            }
        )
    }
}

fun unbindAll(lifecycleOwner: LifecycleOwner, context: Context) {
    // Runs asynchronously in the lifecycle scope, so the camera may still be bound when this
    // returns.
    lifecycleOwner.lifecycleScope.launch {
        context.getCameraProvider().unbindAll()
    }
}

@SuppressLint("RestrictedApi")
fun producerViewFlashLight(enable: Boolean) {
    // Does nothing when no camera is bound, because the safe call yields null.
    previewUseCase.camera?.cameraControl?.enableTorch(enable)
}

@SuppressLint("RestrictedApi")
fun producerViewPauseCamera() {
    // Acts on the camera bound to the preview; with no binding the call is skipped.
    previewUseCase.camera?.close()
}

@SuppressLint("RestrictedApi")
fun producerViewResumeCamera() {
    previewUseCase.camera?.open()
}
