/*
 * Wraps OcrCaptureRepository for camera text capture. Camera start and stop pass straight through.
 * startAnalysis reduces each repository OCR result to the first line of the block nearest the
 * focus area's center, and maps repository errors to OcrCaptureError on the way out. getCamera
 * bundles the repository's provider, selector and preview with a use case group whose preview and
 * analysis share one viewport.
 */
package com.lanmezo.ocrcapture

import android.annotation.SuppressLint
import android.util.Rational
import androidx.camera.core.UseCaseGroup
import androidx.camera.core.ViewPort
import com.lanmezo.ocrcapture.item.Camera
import com.lanmezo.ocrcapture.item.OcrCaptureError
import com.lanmezo.ocrcapture.lib.repository.OcrCaptureRepository
import com.lanmezo.ocrcapture.lib.repository.item.OcrCaptureRepo
import com.lanmezo.pratik.ProgressResult
import com.lanmezo.pratik.extensions.center
import com.lanmezo.pratik.extensions.distanceFrom
import com.lanmezo.pratik.extensions.getFirstLine
import com.lanmezo.pratik.logs.Logger
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class OcrCaptureUseCase @Inject internal constructor(private val ocrCaptureRepository: OcrCaptureRepository) {
    suspend fun startCamera() {
        ocrCaptureRepository.startCamera()
    }

    fun stopCamera() {
        ocrCaptureRepository.stopCamera()
    }

    /**
     * The focus percentages go unchanged to the repository. Each Progress carries null when no
     * block has a bounding box, and a Success emission makes the flow throw
     * IllegalArgumentException.
     */
    fun startAnalysis(focusWidthPercent: Float, focusHeightPercent: Float): Flow<ProgressResult<String?, Unit, OcrCaptureError>> {
        return ocrCaptureRepository.startOcrAnalysis(
            focusWidthPercent,
            focusHeightPercent
        ).map {
            when (it) {
                is ProgressResult.Progress -> {
                    val mostCenteredBlock = getMostCenteredBlock(it.progress)
                    ProgressResult.Progress(
                        mostCenteredBlock?.let{ mostCenteredBlock.getFirstLine() }
                    )
                }
                is ProgressResult.Error -> {
                    ProgressResult.Error(it.error.toOcrCaptureError())
                }
                is ProgressResult.Success -> throw IllegalArgumentException()
            }
        }
    }

    /**
     * The viewport aspect ratio is the given width:height, and screenRotation sets its rotation.
     */
    @SuppressLint("UnsafeOptInUsageError")
    fun getCamera(width: Int, height: Int, screenRotation: Int): Camera {
        /*
         Set a [ViewPort] on the UseCaseGroup so that the preview and the image analysis
         share the same crop
         */

        val useCaseGroup = UseCaseGroup.Builder()
            .addUseCase(ocrCaptureRepository.preview)
            .addUseCase(ocrCaptureRepository.imageAnalysis)
            .setViewPort(
                ViewPort.Builder(
                    Rational(width, height),
                    screenRotation
                ).build()
            ).build()

        return Camera(
            ocrCaptureRepository.cameraProvider,
            ocrCaptureRepository.cameraSelector,
            ocrCaptureRepository.preview,
            useCaseGroup
        )
    }

    /**
     * Picks the block whose bounding-box center lies nearest the focus center. With distances 5, 3
     * and 3, the strict comparison keeps index 1, so ties go to the earlier block.
     */
    internal fun getMostCenteredBlock(ocrBlocks: OcrCaptureRepo): String? {
        var index = -1
        var lastDistance = 0.0
        val focusCenter = ocrBlocks.focus.center()

        ocrBlocks.blocks.forEachIndexed { i, block ->
            val boundingBox = block.boundingBox
            // Blocks without a bounding box are logged and skipped, which leaves index and
            // lastDistance untouched.
            if (boundingBox == null) {
                Logger.w("OCR capture doesn't have a boundingBox")
                return@forEachIndexed
            }
            val blockCenter = boundingBox.center()
            val currentDistance: Double = blockCenter.distanceFrom(focusCenter)

            // If index is -1, we consider the first value to be the closest and so we
            // don't test the loop's condition
            //
            // If index is not -1 we check if the distance is smaller than the current distance
            if ((index == -1) || currentDistance < lastDistance) {
                index = i
                lastDistance = currentDistance
            }
        }
        // index stays -1 when the list is empty or no block has a box, and getOrNull then yields
        // null.
        return ocrBlocks.blocks.getOrNull(index)?.text
    }

}
