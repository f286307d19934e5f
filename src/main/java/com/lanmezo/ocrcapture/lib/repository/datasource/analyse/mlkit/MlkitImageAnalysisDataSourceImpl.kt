/*
 * Runs ML Kit text recognition on a camera frame and suspends until a result arrives. The frame is
 * converted to a bitmap, rotated by the frame's rotation and cropped to the focus size before
 * recognition, so the returned boxes refer to the cropped bitmap. The success and failure
 * listeners each resume the coroutine with a Success or an Error result.
 */
package com.lanmezo.ocrcapture.lib.repository.datasource.analyse.mlkit

import android.annotation.SuppressLint
import android.util.Log

import androidx.camera.core.ImageProxy

import com.google.mlkit.vision.text.Text
import com.google.mlkit.vision.text.TextRecognizer
import com.google.mlkit.vision.common.InputImage
import com.lanmezo.ocrcapture.lib.repository.datasource.analyse.ImageAnalysis
import com.lanmezo.ocrcapture.lib.repository.datasource.analyse.ImageAnalysisDataSource
import com.lanmezo.ocrcapture.lib.repository.datasource.analyse.ImageAnalysisError
import com.lanmezo.pratik.Result
import com.lanmezo.pratik.extensions.crop
import com.lanmezo.pratik.extensions.rotate
import com.lanmezo.pratik.logs.Logger

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import timber.log.Timber

class MlkitImageAnalysisDataSourceImpl(
    private val textRecognizer: TextRecognizer,
) : ImageAnalysisDataSource {

    /**
     * Suppressed because ImageProxy.image is an opt-in CameraX API.
     */
    @SuppressLint("UnsafeOptInUsageError")
    override suspend fun analyse(
        imageProxy: ImageProxy,
        focusWidthPercent: Float,
        focusHeightPercent: Float,
    ): Result<ImageAnalysis, ImageAnalysisError> = suspendCoroutine { continuation ->
        imageProxy.image?.let { mediaImage ->
            val bitmap = mediaImage.toBitmap().rotate(imageProxy.imageInfo.rotationDegrees)
                .crop(focusWidthPercent, focusHeightPercent)
            // Rotation is already applied to the pixels, so ML Kit gets rotation 0, and the
            // cropped bitmap's size becomes the focus rectangle.
            textRecognizer
                .process(InputImage.fromBitmap(bitmap, 0))
                .addOnSuccessListener { visionText ->
                    onSuccess(continuation, visionText, bitmap.width, bitmap.height)
                }
                .addOnFailureListener { onFailure(continuation, it) }
        }
    }

    private fun onFailure(
        continuation: Continuation<Result<ImageAnalysis, ImageAnalysisError>>,
        it: Exception,
    ) {
        // Logging failures are caught so that the continuation below is still resumed; otherwise
        // the caller would stay suspended forever.
        try {
            Timber.e(it, "Unable to analyse the image", null)
        } catch (e: Exception) {
            Log.w(Logger.tag, "Unable to log: Unable to analyse the image", e)
        }
        continuation.resume(Result.Error(ImageAnalysisError.Unknown))
    }

    private fun onSuccess(
        continuation: Continuation<Result<ImageAnalysis, ImageAnalysisError>>,
        visionText: Text,
        focusWith: Int,
        focusHeight: Int,
    ) {
        // Wraps the mapped tree in Success and resumes the suspended analyse call with it.
        visionText.toImageAnalysis(focusWith, focusHeight).let { imageAnalysis ->
            Result.Success<ImageAnalysis, ImageAnalysisError>(imageAnalysis).also {
                continuation.resume(it)
            }
        }
    }
}
