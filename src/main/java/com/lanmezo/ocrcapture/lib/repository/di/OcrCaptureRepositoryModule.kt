/*
 * Dagger wiring for the OCR capture repository. It binds the repository interface to its
 * implementation. It also supplies the camera pieces (a main-thread executor, the frame source, a
 * camera provider future, the back camera selector and a preview) and an ML Kit Latin text
 * recognizer wrapped as the analysis source. The provider methods live in the companion object so
 * Dagger can call them without a module instance.
 */
package com.lanmezo.ocrcapture.lib.repository.di

import android.content.Context

import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat

import com.google.common.util.concurrent.ListenableFuture
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.latin.TextRecognizerOptions
import com.lanmezo.ocrcapture.lib.repository.OcrCaptureRepository
import com.lanmezo.ocrcapture.lib.repository.OcrCaptureRepositoryImpl
import com.lanmezo.ocrcapture.lib.repository.datasource.analyse.ImageAnalysisDataSource
import com.lanmezo.ocrcapture.lib.repository.datasource.analyse.mlkit.MlkitImageAnalysisDataSourceImpl
import com.lanmezo.ocrcapture.lib.repository.datasource.image.ImageDataSource
import com.lanmezo.ocrcapture.lib.repository.datasource.image.camerax.CameraxDataSourceImpl

import dagger.Binds
import dagger.Module
import dagger.Provides

import java.util.concurrent.Executor

@Module
abstract class OcrCaptureRepositoryModule {

    @Binds
    internal abstract fun provideOcrCaptureRepository(ocrCaptureRepositoryImpl: OcrCaptureRepositoryImpl) : OcrCaptureRepository

    companion object {

        @Provides
        internal fun provideExecutor(context: Context): Executor {
            // Work given to this executor runs on the main thread.
            return ContextCompat.getMainExecutor(context)
        }

        @Provides
        internal fun provideImageAnalysisDataSource() : ImageAnalysisDataSource {
            // No scope annotation is present, so each injection creates a new recognizer client
            // and a new data source.
            val textRecognizer = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS)
            return MlkitImageAnalysisDataSourceImpl(textRecognizer)
        }

        @Provides
        internal fun provideImageDataSource(context: Context) : ImageDataSource {
            // Takes its own main executor rather than the one from provideExecutor; both run
            // analyzer callbacks on the main thread.
            return CameraxDataSourceImpl(
                imageAnalysisBuilder = ImageAnalysis.Builder(),
                executor = ContextCompat.getMainExecutor(context)
            )
        }

        @Provides
        internal fun provideProcessCameraProvider(context: Context)
                : ListenableFuture<ProcessCameraProvider> {
            // Returns a future; callers must wait for it to complete before binding use cases to
            // the camera.
            return ProcessCameraProvider.getInstance(context)
        }

        @Provides
        internal fun provideCameraSelector() : CameraSelector {
            return CameraSelector.DEFAULT_BACK_CAMERA
        }


        @Provides
        internal fun providePreview() : Preview {
            // Default preview configuration; frames appear only after a surface provider is set on
            // it.
            return Preview.Builder().build()
        }
    }
}
