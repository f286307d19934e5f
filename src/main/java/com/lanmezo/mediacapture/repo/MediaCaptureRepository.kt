/*
 * Contract for the media side of the capture screen. Camera use cases are exposed as properties,
 * and setup calls create them. Capture and gallery reads yield MediaRepo values, and a resize step
 * stores a final copy. Capture and resize failures come back as Result.Error with a
 * MediaCaptureError. In the implementation shown, each init method must run before its matching
 * property or capture call is used.
 */
package com.lanmezo.mediacapture.repo

import android.content.Context
import android.net.Uri
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.video.Recorder
import androidx.camera.video.VideoCapture
import com.lanmezo.mediacapture.repo.entities.MediaRepo
import com.lanmezo.pratik.Result

/**
 * Interface for MediaCapture Repository
 */
interface MediaCaptureRepository {
    val preview: Preview
    val cameraProvider: ProcessCameraProvider
    val cameraSelector: CameraSelector
    val imageCapture: ImageCapture?
    val videoCapture: VideoCapture<Recorder>?
    suspend fun initCameraProvider()
    fun initVideoCapture()
    /**
     * maxSize, when given, bounds the capture resolution as a square; null keeps the camera
     * default.
     */
    fun initImageCapture(maxSize: Int?)
    suspend fun takePhoto(): Result<MediaRepo, MediaCaptureError>
    suspend fun startRecording(context: Context): Result<MediaRepo, MediaCaptureError>
    fun stopRecording()
    fun extractMedia(uri: Uri): MediaRepo
    suspend fun getGalleryMedias(videos: Boolean): List<MediaRepo>

    suspend fun resizeAndStore(
        source: MediaRepo,
        maxSize: Int?,
        targetWeight: Int?
    ): Result<MediaRepo, MediaCaptureError>
}
