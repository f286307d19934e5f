/*
 * Implements the capture repository on CameraX and MediaStore. The init methods create the camera
 * provider, image capture and video capture and hold them in mutable fields that the capture
 * methods read; the provider getter throws until initCameraProvider has finished. Photos and
 * recordings are first written to cacheDir under a millisecond timestamp name. resizeAndStore then
 * writes the final copy into storageDir, either as a re-encoded JPEG, through the video converter,
 * or as a plain copy. Blocking work runs on the injected dispatcher, while CameraX callbacks run
 * on the injected executor.
 */
package com.lanmezo.mediacapture.repo

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.ContentUris
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.net.Uri
import android.provider.MediaStore
import android.util.Size
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.core.resolutionselector.ResolutionSelector
import androidx.camera.core.resolutionselector.ResolutionStrategy
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.video.FileOutputOptions
import androidx.camera.video.Recorder
import androidx.camera.video.Recording
import androidx.camera.video.VideoCapture
import androidx.camera.video.VideoRecordEvent
import com.google.common.util.concurrent.ListenableFuture
import com.lanmezo.getmedia.MediaRepository
import com.lanmezo.mediacapture.repo.converter.VideoConverter
import com.lanmezo.mediacapture.repo.entities.MediaRepo
import com.lanmezo.pratik.Result
import com.lanmezo.pratik.logs.Logger
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.concurrent.Executor
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

private const val MIME_TYPE_JPEG = "image/jpeg"
private const val MIME_TYPE_MP4 = "video/mp4"
private const val DEFAULT_PHOTO_MIME_TYPE = MIME_TYPE_JPEG
private const val DEFAULT_VIDEO_MIME_TYPE = MIME_TYPE_MP4
/**
 * Scale sentinel: storePhoto compares against it with == to skip creating a scaled bitmap.
 */
private const val NO_SCALING = 1F

/**
 * JPEG quality steps tried, best first, while a photo is heavier than the target weight (in bytes).
 */
private val JPEG_QUALITIES = listOf(95, 85, 75, 65, 55, 45, 35, 25)

/**
 * CameraX back end of the media capture screen: photo and video capture into cacheDir, then the
 * resized copy that is handed back is stored in storageDir.
 */
class MediaCaptureRepositoryImpl @Inject constructor(
    private val mediaRepository: MediaRepository,
    private val dispatcher: CoroutineDispatcher,
    private val listenableFutureProcessCamera: ListenableFuture<ProcessCameraProvider>,
    override val cameraSelector: CameraSelector,
    override val preview: Preview,
    private val contentResolver: ContentResolver,
    private val executor: Executor,
    private val cacheDir: File,
    private val storageDir: File,
    private val videoConverter: VideoConverter,
) : MediaCaptureRepository {

    // Null until initCameraProvider stores the resolved future result.
    private var provider: ProcessCameraProvider? = null
    override val cameraProvider: ProcessCameraProvider
        get() = provider ?: error("Camera provider was not initialized")

    // Stays null until initImageCapture runs; takePhoto returns an error while it is null, and
    // only this class can replace it.
    override var imageCapture: ImageCapture? = null
        private set
    override var videoCapture: VideoCapture<Recorder>? = null
        private set

    // Set when startRecording starts a recording and cleared on finalize or by stopRecording, so
    // it is non-null only while a recording is live.
    private var recording: Recording? = null

    override suspend fun initCameraProvider() {
        // ListenableFuture.get blocks until CameraX is ready, so it runs on the dispatcher rather
        // than on the caller's thread.
        provider = withContext(dispatcher) { listenableFutureProcessCamera.get() }
    }

    override fun initVideoCapture() {
        // Each call builds a new Recorder with default settings and replaces any earlier use case.
        videoCapture = VideoCapture.withOutput(Recorder.Builder().build())
    }

    override fun initImageCapture(maxSize: Int?) {
        imageCapture = ImageCapture.Builder().apply {
            if (maxSize != null) {
                // maxSize is used as a square bound. For 1080, CameraX takes 1080x1080 if
                // supported, else the closest smaller size, else the closest larger one. With null
                // the builder keeps its default resolution.
                setResolutionSelector(
                    ResolutionSelector.Builder().setResolutionStrategy(
                        ResolutionStrategy(Size(maxSize, maxSize), ResolutionStrategy.FALLBACK_RULE_CLOSEST_LOWER_THEN_HIGHER)
                    ).build()
                )
            }
        }.build()
    }

    override suspend fun takePhoto(): Result<MediaRepo, MediaCaptureError> {
        val capture = imageCapture ?: return Result.Error(MediaCaptureError.MediaCaptureException(IllegalStateException("Image capture was not initialized")))
        val bitmap = try {
            // Bridges the callback API into a suspend call. The callbacks run on the injected
            // executor, and an ImageCaptureException resumes with an exception that the catch
            // below turns into a Result.
            suspendCancellableCoroutine<Bitmap> { continuation ->
                capture.takePicture(executor, object : ImageCapture.OnImageCapturedCallback() {
                    override fun onCaptureSuccess(image: ImageProxy) {
                        val rotation = image.imageInfo.rotationDegrees
                        val captured = image.toBitmap()
                        // The proxy is closed right after the bitmap is built so CameraX gets its
                        // image buffer back.
                        image.close()
                        // Rotating by the reported degrees makes the stored pixels upright; with
                        // 90, a 4000x3000 capture becomes 3000x4000.
                        continuation.resume(captured.rotated(rotation))
                    }

                    override fun onError(exception: ImageCaptureException) {
                        continuation.resumeWithException(exception)
                    }
                })
            }
        } catch (e: Exception) {
            return Result.Error(MediaCaptureError.MediaCaptureException(e))
        }
        // Encoding and file writing happen on the dispatcher; the reported size is that of the
        // rotated bitmap.
        return withContext(dispatcher) {
            try {
                val file = File(cacheDir, "${System.currentTimeMillis()}.jpg")
                // Quality 100 keeps the cached capture near lossless; any reduction is left to
                // resizeAndStore.
                file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
                Result.Success(MediaRepo(Uri.fromFile(file), DEFAULT_PHOTO_MIME_TYPE, Size(bitmap.width, bitmap.height)))
            } catch (e: Exception) {
                Result.Error(MediaCaptureError.MediaCaptureException(e))
            }
        }
    }

    @SuppressLint("MissingPermission")
    override suspend fun startRecording(context: Context): Result<MediaRepo, MediaCaptureError> {
        // Unlike takePhoto, a missing use case here is reported as VideoCaptureError.
        val capture = videoCapture ?: return Result.Error(MediaCaptureError.VideoCaptureError("Video capture was not initialized"))
        val file = File(cacheDir, "${System.currentTimeMillis()}.mp4")
        // Suspends for the whole recording. It resumes only on the Finalize event, which arrives
        // after stopRecording is called from another coroutine or when the recorder fails.
        return suspendCancellableCoroutine { continuation ->
            recording = capture.output
                .prepareRecording(context, FileOutputOptions.Builder(file).build())
                .withAudioEnabled()
                .start(executor) { event ->
                    if (event is VideoRecordEvent.Finalize) {
                        // Cleared here as well, so a recording that ends by itself leaves no stale
                        // handle for stopRecording.
                        recording = null
                        if (event.hasError()) {
                            // The error code and cause are kept for the log; only the message
                            // reaches the Result.
                            val cause = VideoCaptureException("Recording failed with error ${event.error}", event.cause)
                            Logger.e("Video capture failed", cause)
                            continuation.resume(Result.Error(MediaCaptureError.VideoCaptureError(cause.message)))
                        } else {
                            val uri = Uri.fromFile(file)
                            // The size is read back from the finished file through
                            // mediaRepository.
                            continuation.resume(Result.Success(MediaRepo(uri, DEFAULT_VIDEO_MIME_TYPE, mediaRepository.getVideoSize(uri))))
                        }
                    }
                }
            // Cancelling the waiting coroutine stops the recorder, so the camera does not keep
            // writing the file.
            continuation.invokeOnCancellation { stopRecording() }
        }
    }

    override fun stopRecording() {
        // Stopping only requests finalization; startRecording resumes later, when the Finalize
        // event arrives. Clearing the field makes a second call a no-op.
        recording?.stop()
        recording = null
    }

    override fun extractMedia(uri: Uri): MediaRepo {
        // A URI whose type the resolver cannot report is treated as a JPEG photo.
        val mimeType = contentResolver.getType(uri) ?: DEFAULT_PHOTO_MIME_TYPE
        val size = if (mimeType.startsWith("video")) mediaRepository.getVideoSize(uri) else mediaRepository.getPhotoSize(uri)
        return MediaRepo(uri, mimeType, size)
    }

    // Lists images or videos newest first by DATE_ADDED; a null cursor gives an empty list.
    override suspend fun getGalleryMedias(videos: Boolean): List<MediaRepo> = withContext(dispatcher) {
        val collection = if (videos) MediaStore.Video.Media.EXTERNAL_CONTENT_URI else MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val projection = arrayOf(MediaStore.MediaColumns._ID, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT)
        contentResolver.query(collection, projection, null, null, "${MediaStore.MediaColumns.DATE_ADDED} DESC")?.use { cursor ->
            buildList {
                // Columns are read by their position in the projection: 0 is the id, 1 the MIME
                // type, 2 the width and 3 the height.
                while (cursor.moveToNext()) {
                    // Each row becomes a content URI made by appending its id to the collection
                    // URI, so id 42 gives .../media/42. A null MIME type falls back to the default
                    // for the queried kind.
                    add(
                        MediaRepo(
                            ContentUris.withAppendedId(collection, cursor.getLong(0)),
                            cursor.getString(1) ?: if (videos) DEFAULT_VIDEO_MIME_TYPE else DEFAULT_PHOTO_MIME_TYPE,
                            Size(cursor.getInt(2), cursor.getInt(3))
                        )
                    )
                }
            }
        }.orEmpty()
    }

    override suspend fun resizeAndStore(
        source: MediaRepo,
        maxSize: Int?,
        targetWeight: Int?
    ): Result<MediaRepo, MediaCaptureError> = withContext(dispatcher) {
        // Dispatches on the MIME prefix, so anything not starting with video is handled as a
        // photo; exceptions from either path come back as MediaCaptureException.
        try {
            if (source.mimeType.startsWith("video")) {
                storeVideo(source, maxSize)
            } else {
                storePhoto(source, maxSize, targetWeight)
            }
        } catch (e: Exception) {
            Result.Error(MediaCaptureError.MediaCaptureException(e))
        }
    }

    // Decodes the source, optionally downscales it, and re-encodes it as JPEG whatever its
    // original format, writing the result to storageDir.
    private suspend fun storePhoto(source: MediaRepo, maxSize: Int?, targetWeight: Int?): Result<MediaRepo, MediaCaptureError> {
        val bitmap = mediaRepository.getBitmap(source.uri)
            ?: return Result.Error(MediaCaptureError.ResizerLibError("Unable to decode ${source.uri}"))
        val longestSide = maxOf(bitmap.width, bitmap.height)
        // Downscales only when maxSize is positive and smaller than the longest side. 4000x3000
        // with maxSize 1000 gives scale 0.25 and 1000x750, while maxSize 5000, 0 or null keeps the
        // original.
        val scale = if (maxSize != null && maxSize in 1 until longestSide) maxSize.toFloat() / longestSide else NO_SCALING
        // coerceAtLeast keeps each side at least one pixel, so a 4000x10 image scaled by 0.025
        // becomes 100x1 rather than 100x0.
        val scaled = if (scale == NO_SCALING) bitmap else Bitmap.createScaledBitmap(
            bitmap, (bitmap.width * scale).toInt().coerceAtLeast(1), (bitmap.height * scale).toInt().coerceAtLeast(1), true
        )
        // The best quality whose output fits the target weight wins; without a target the first is kept.
        var bytes = ByteArray(0)
        // With a 200000 limit and outputs of 350000, 250000 and 180000 bytes at 95, 85 and 75,
        // quality 75 is kept. If no quality fits, the quality 25 output is written anyway.
        for (quality in JPEG_QUALITIES) {
            bytes = ByteArrayOutputStream().also { scaled.compress(Bitmap.CompressFormat.JPEG, quality, it) }.toByteArray()
            if (targetWeight == null || bytes.size <= targetWeight) break
        }
        val file = File(storageDir, "${System.currentTimeMillis()}.jpg")
        file.writeBytes(bytes)
        // The stored size is that of the scaled bitmap, not the source.
        return Result.Success(MediaRepo(Uri.fromFile(file), MIME_TYPE_JPEG, Size(scaled.width, scaled.height)))
    }

    private suspend fun storeVideo(source: MediaRepo, maxSize: Int?): Result<MediaRepo, MediaCaptureError> {
        // With a maxSize, the converter re-encodes the video into storageDir; without one, the
        // bytes are copied unchanged.
        if (maxSize != null) {
            return videoConverter.process(source, maxSize, storageDir.absolutePath)
        }
        val file = File(storageDir, "${System.currentTimeMillis()}.mp4")
        // A resolver that cannot open the URI yields ResizerLibError instead of an exception.
        val input = contentResolver.openInputStream(source.uri)
            ?: return Result.Error(MediaCaptureError.ResizerLibError("Unable to read ${source.uri}"))
        input.use { stream -> file.outputStream().use { stream.copyTo(it) } }
        // MIME type and size are carried over from the source, since the copy is byte for byte.
        return Result.Success(MediaRepo(Uri.fromFile(file), source.mimeType, source.size))
    }

    // Returns the same instance when no rotation is needed; otherwise it builds a new bitmap
    // through a rotation matrix with filtering on.
    private fun Bitmap.rotated(degrees: Int): Bitmap =
        if (degrees == 0) this else Bitmap.createBitmap(this, 0, 0, width, height, Matrix().apply { postRotate(degrees.toFloat()) }, true)
}
