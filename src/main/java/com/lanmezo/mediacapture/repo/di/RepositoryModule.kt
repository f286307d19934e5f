/*
 * Dagger module that wires the capture repository and its collaborators for MediaCaptureScope. The
 * repository gets the back camera, a new Preview, the IO dispatcher and the main-thread executor.
 * It also gets two named directories that separate temporary captures from stored results.
 */
package com.lanmezo.mediacapture.repo.di

import android.content.ContentResolver
import android.content.Context
import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import com.lanmezo.getmedia.MediaRepository
import com.lanmezo.mediacapture.di.MediaCaptureScope
import com.lanmezo.mediacapture.repo.MediaCaptureRepository
import com.lanmezo.mediacapture.repo.MediaCaptureRepositoryImpl
import com.lanmezo.mediacapture.repo.converter.VideoConverter
import com.lanmezo.mediacapture.repo.converter.VideoConverterImpl
import dagger.Module
import dagger.Provides
import java.io.File
import java.util.concurrent.Executor
import javax.inject.Named
import kotlinx.coroutines.Dispatchers

@Module
class RepositoryModule {
    @MediaCaptureScope
    @Provides
    fun getContentResolver(context: Context): ContentResolver = context.contentResolver

    @MediaCaptureScope
    @Provides
    @Named(CACHE_DIR)
    fun getCacheDir(context: Context): File = context.cacheDir

    @MediaCaptureScope
    @Provides
    @Named(STORAGE_DIR)
    fun getStorageDir(context: Context): File = context.filesDir

    @MediaCaptureScope
    @Provides
    fun getMediaCaptureRepository(
        mediaRepository: MediaRepository,
        contentResolver: ContentResolver,
        context: Context,
        executor: Executor,
        @Named(CACHE_DIR) cacheDir: File,
        @Named(STORAGE_DIR) storageDir: File,
        videoConverter: VideoConverter
    ): MediaCaptureRepository = MediaCaptureRepositoryImpl(
        mediaRepository,
        Dispatchers.IO,
        ProcessCameraProvider.getInstance(context),
        CameraSelector.DEFAULT_BACK_CAMERA,
        Preview.Builder().build(),
        contentResolver,
        executor,
        cacheDir,
        storageDir,
        videoConverter
    )

    @MediaCaptureScope
    @Provides
    fun providesExecutor(context: Context): Executor = ContextCompat.getMainExecutor(context)

    @MediaCaptureScope
    @Provides
    fun getVideoConverter(context: Context): VideoConverter = VideoConverterImpl(context)

}
