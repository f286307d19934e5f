/*
 * Dagger module that builds the scanner repository from a Context, giving it the IO dispatcher,
 * the main-thread executor, the camera provider future, a new Preview, the back camera selector
 * and an ImageAnalysis builder that is not yet built.
 */
package com.lanmezo.codescanner.lib.repository.di

import android.content.Context
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import com.lanmezo.codescanner.lib.repository.CodeScannerRepository
import com.lanmezo.codescanner.lib.repository.CodeScannerRepositoryImpl
import dagger.Module
import dagger.Provides
import kotlinx.coroutines.Dispatchers

@Module
class CodeScannerModule {
    /**
     * The method has no scope, so Dagger runs this body on every request and creates a new Preview
     * and provider future each time.
     */
    @Provides
    fun provideCodeResultRepository(context: Context): CodeScannerRepository {
        return CodeScannerRepositoryImpl(
            dispatcher = Dispatchers.IO,
            executor = ContextCompat.getMainExecutor(context),
            listenableFuture = ProcessCameraProvider.getInstance(context),
            preview = Preview.Builder().build(),
            cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA,
            imageAnalysisBuilder = ImageAnalysis.Builder()
        )
    }
}
