/*
 * Turns the capture module's result into a local-action response on a background dispatcher.
 * Errors go straight through the error mapper. For a successful media, the repository loads a
 * thumbnail bitmap, which is scaled, passed to resizeBitmap and embedded in the success response.
 * A missing thumbnail is reported as an internal failure.
 */
package com.lanmezo.digitalflow.repository.localactions.mediacapture

import android.graphics.Bitmap
import android.util.Size

import com.lanmezo.digitalflow.repository.LocalActionRequest
import com.lanmezo.digitalflow.repository.LocalActionResponse
import com.lanmezo.getmedia.MediaRepository
import com.lanmezo.mediacapture.domain.entities.Media
import com.lanmezo.mediacapture.domain.entities.MediaType
import com.lanmezo.mediacapture.presenter.item.MediaCaptureError
import com.lanmezo.pratik.Result
import com.lanmezo.pratik.utils.calculateScaleFactor
import com.lanmezo.pratik.utils.calculateScaledSize
import com.lanmezo.pratik.utils.resizeBitmap

import javax.inject.Inject

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Use case responsible of computing [LocalActionResponse.Success.MediaCapture] from a [Result]
 * [MediaCaptureError] and [Media].
 */
class MediaCaptureResponseUseCase @Inject constructor(private val mediaRepository: MediaRepository) {

    /**
     * Limit handed to calculateScaleFactor; a factor of exactly 1 leaves the bitmap unscaled.
     */
    private val thumbnailMaxSize = 1000
    /**
     * Quality value passed to resizeBitmap after scaling.
     */
    private val compressQuality = 75

    /**
     * Chooses the repository call by media type, passing the uri and the recorded size; a null
     * result later becomes an internal failure.
     */
    private suspend fun getThumbnailBitmap(media: Media): Bitmap? = when (media.type) {
        MediaType.Photo -> mediaRepository.getPhotoThumbnailBitmap(media.uri, media.size)
        MediaType.Video -> mediaRepository.getVideoThumbnailBitmap(media.uri, media.size)
    }

    private fun resizeThumbnail(bitmap: Bitmap): Bitmap = bitmap
        .let { currentBitmap ->
            val bitmapSize = Size(currentBitmap.width, currentBitmap.height)
            val scaleFactor = calculateScaleFactor(bitmapSize, thumbnailMaxSize)
            // Exact float comparison: any factor other than 1 creates a new filtered bitmap at the
            // size from calculateScaledSize, otherwise the same bitmap object is reused.
            if (scaleFactor != 1f) {
                val newSize = calculateScaledSize(bitmapSize, scaleFactor)
                Bitmap.createScaledBitmap(currentBitmap, newSize.width, newSize.height, true)
            } else {
                currentBitmap
            }
        }
        .let { resizedBitmap -> resizeBitmap(resizedBitmap, compressQuality) }

    /**
     * The dispatcher defaults to IO, so thumbnail loading and bitmap work run off the caller's
     * thread; tests can pass another dispatcher.
     */
    suspend operator fun invoke(
        mediaCaptureRequest: LocalActionRequest.ExpectedResponse.MediaCapture,
        result: Result<Media, MediaCaptureError>,
        coroutineDispatcher: CoroutineDispatcher = Dispatchers.IO
    ): LocalActionResponse = withContext(coroutineDispatcher) {
        when (result) {
            is Result.Error -> result.error.toSdfLocalActionError(mediaCaptureRequest)
            is Result.Success -> result.success.let { media ->
                getThumbnailBitmap(media)?.let { media.toSdfLocalActionResponseMediaCapture(mediaCaptureRequest, bitmap = resizeThumbnail(it)) }
                    ?: MediaCaptureError.MediaCaptureException.toSdfLocalActionError(mediaCaptureRequest)
            }
        }
    }
}
