/*
 * Lets the capture screen prepare the camera, take photos, record video, read gallery media and
 * resize results, all through one repository. initCamera must run before the capture getters,
 * because getImageCapture and getVideoCapture throw when the matching capture is absent. Media
 * results are tagged with their source, Gallery or Camera, and capture and resize results stay
 * wrapped in Result with MediaCaptureError.
 */
package com.lanmezo.mediacapture.domain

import android.content.Context
import android.net.Uri

import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.video.Recorder
import androidx.camera.video.VideoCapture

import com.lanmezo.mediacapture.domain.entities.Media
import com.lanmezo.mediacapture.domain.entities.MediaSource
import com.lanmezo.mediacapture.domain.entities.MediaType
import com.lanmezo.mediacapture.domain.mappers.toMedia
import com.lanmezo.mediacapture.domain.mappers.toMediaRepo
import com.lanmezo.mediacapture.repo.MediaCaptureError
import com.lanmezo.mediacapture.repo.MediaCaptureRepository
import com.lanmezo.pratik.Result

import javax.inject.Inject

/**
 * High level use-cases for the media capture screen. Thin wrappers
 * over [MediaCaptureRepository]; translate repo-level [com.lanmezo.pratik.Result]
 * values into domain [Media] ones.
 */
class MediaCaptureUseCase @Inject constructor(
    private val mediaCaptureRepository: MediaCaptureRepository
) {

    // ── Gallery ──────────────────────────────────────────────────────────

    fun extractMedia(uri: Uri): Media =
        mediaCaptureRepository.extractMedia(uri).toMedia(MediaSource.Gallery)

    /**
     * The device's photos or videos, newest first, as gallery media.
     */
    suspend fun getGalleryMedias(type: MediaType): List<Media> =
        mediaCaptureRepository.getGalleryMedias(type == MediaType.Video).map { it.toMedia(MediaSource.Gallery, type) }

    // ── Camera lifecycle ────────────────────────────────────────────────

    suspend fun initCamera(
        initPhotoCapture: Boolean,
        photoMaxSize: Int?,
        initVideoCapture: Boolean
    ) {
        // Provider setup always runs first. Photo and video capture are each set up only when
        // their flag is true, so a photo-only call leaves videoCapture untouched.
        mediaCaptureRepository.initCameraProvider()
        // photoMaxSize is forwarded as given, and null is accepted.
        if (initPhotoCapture) mediaCaptureRepository.initImageCapture(photoMaxSize)
        if (initVideoCapture) mediaCaptureRepository.initVideoCapture()
    }

    /**
     * These three read repository properties directly, with none of the null checks the capture
     * getters apply.
     */
    fun getCameraPreview(): Preview = mediaCaptureRepository.preview
    fun getCameraProvider(): ProcessCameraProvider = mediaCaptureRepository.cameraProvider
    fun getCameraSelector(): CameraSelector = mediaCaptureRepository.cameraSelector
    /**
     * error throws IllegalStateException whenever the repository's imageCapture is null.
     */
    fun getImageCapture(): ImageCapture = mediaCaptureRepository.imageCapture
        ?: error("Image capture was not initialized")
    /**
     * Same rule as getImageCapture, applied to videoCapture.
     */
    fun getVideoCapture(): VideoCapture<Recorder> = mediaCaptureRepository.videoCapture
        ?: error("Video capture was not initialized")

    // ── Capture ─────────────────────────────────────────────────────────

    suspend fun takePhoto(): Result<Media, MediaCaptureError> =
        mediaCaptureRepository.takePhoto().toMedia(MediaType.Photo, MediaSource.Camera)

    /**
     * The recording is started by the repository's startRecording, and its result is mapped as a
     * camera video.
     */
    suspend fun recordVideo(context: Context): Result<Media, MediaCaptureError> =
        mediaCaptureRepository.startRecording(context).toMedia(
            MediaType.Video,
            MediaSource.Camera
        )

    /**
     * Passes straight through to the repository with no mapping, so it returns whatever the
     * repository returns.
     */
    fun stopRecording() = mediaCaptureRepository.stopRecording()

    // ── Post-capture ────────────────────────────────────────────────────

    suspend fun resizeAndSave(
        media: Media,
        maxSize: Int?,
        targetWeight: Int?
    ): Result<Media, MediaCaptureError> = mediaCaptureRepository.resizeAndStore(media.toMediaRepo(), maxSize, targetWeight).toMedia(
        media.type,
        media.source
    )
}
