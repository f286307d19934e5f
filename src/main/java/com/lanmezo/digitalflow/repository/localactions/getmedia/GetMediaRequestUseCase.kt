/*
 * Answers a GetMedia local action by loading the referenced media on the given dispatcher and
 * turning it into a base64 data URL response. Photos are loaded as bitmaps, videos as thumbnail
 * bitmaps and raw requests as bytes, and each response takes the MIME type resolved from the
 * request URI. FileNotFoundException, IllegalArgumentException and NullPointerException are logged
 * and returned as Result.Error. Any other exception propagates to the caller.
 */
package com.lanmezo.digitalflow.repository.localactions.getmedia

import android.content.ContentResolver
import android.net.Uri
import android.webkit.MimeTypeMap
import com.lanmezo.digitalflow.repository.LocalActionRequest
import com.lanmezo.digitalflow.repository.LocalActionResponse
import com.lanmezo.getmedia.MediaRepository
import com.lanmezo.pratik.Result
import com.lanmezo.pratik.logs.Logger
import java.io.FileNotFoundException
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber
import unnamed.ComposeHelpers

internal class GetMediaRequestUseCase @Inject constructor(
    private val contentResolver: ContentResolver,
    private val mediaRepository: MediaRepository,
) {
    // file:// ids (written or downloaded media) have no type in the content resolver: their extension gives it.
    private fun mimeTypeOf(uri: Uri) = contentResolver.getType(uri)
        ?: MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()))

    /**
     * The whole lookup runs inside withContext, on Dispatchers.IO unless the caller passes another
     * dispatcher, so the repository calls and encoding run on that dispatcher and the result comes
     * back to the caller's context.
     */
    suspend operator fun invoke(
        request: LocalActionRequest.ExpectedResponse.GetMedia,
        coroutineDispatcher: CoroutineDispatcher = Dispatchers.IO
    ): Result<
            LocalActionResponse.Success.GetMedia,
            LocalActionResponse.Failure
            > = withContext(coroutineDispatcher) {
        return@withContext try {
            when (request) {
                is LocalActionRequest.ExpectedResponse.GetMedia.Photo -> {
                    // A null bitmap makes requireNotNull throw IllegalArgumentException, which the
                    // handler below turns into Failure.Internal, not UnknownMediaId.
                    val photo = mediaRepository.getBitmap(request.uri)
                    Result.Success(
                        success = requireNotNull(photo).toGetMediaResultEntity(
                            request = request,
                            mimeType = mimeTypeOf(request.uri)
                        )
                    )
                }
                is LocalActionRequest.ExpectedResponse.GetMedia.Video -> {
                    // Only a thumbnail frame is encoded, not the video bytes, yet the MIME type
                    // still comes from the video URI itself.
                    val video = mediaRepository.getVideoThumbnailBitmap(request.uri)
                    Result.Success(
                        success = requireNotNull(video).toGetMediaResultEntity(
                            request = request,
                            mimeType = mimeTypeOf(request.uri)
                        )
                    )
                }
                is LocalActionRequest.ExpectedResponse.GetMedia.Raw -> {
                    // An error result and a null from the repository both mean the id could not be
                    // resolved, so they share the UnknownMediaId failure.
                    when (val rawFile = mediaRepository.getRawFile(request.uri)) {
                        is Result.Error, null -> {
                            Result.Error(
                                error = LocalActionResponse.Failure.UnknownMediaId(
                                    request = request
                                )
                            )
                        }
                        is Result.Success -> {
                            Result.Success(
                                success = rawFile.success.toGetMediaResultEntity(
                                    request = request,
                                    mimeType = mimeTypeOf(request.uri)
                                )
                            )
                        }
                    }
                }
            }
        } catch (fileNotFoundException: FileNotFoundException) {
            // A missing file behind the URI is reported as UnknownMediaId, the same as a failed
            // raw lookup.
            val message = "No file found, request : $request"
            // Logging has its own try, so an exception thrown while logging only triggers the
            // prefixed fallback log and never replaces the Error result returned below.
            try {
                Timber.e(fileNotFoundException, message, null)
            } catch (e: Exception) {
                ComposeHelpers.logErrorWithPrefix("Unable to log: ", message, Logger.tag, e)
            }

            Result.Error(
                error = LocalActionResponse.Failure.UnknownMediaId(
                    request = request
                )
            )
        } catch (illegalArgumentException: IllegalArgumentException) {
            // Besides the requireNotNull case, any IllegalArgumentException thrown by the
            // repository also ends here and becomes Failure.Internal.
            val message = "$request not supported"
            try {
                Timber.e(illegalArgumentException, message, null)
            } catch (e: Exception) {
                ComposeHelpers.logErrorWithPrefix("Unable to log: ", message, Logger.tag, e)
            }

            Result.Error(
                error = LocalActionResponse.Failure.Internal(
                    request = request
                )
            )
        } catch (nullpointerException: NullPointerException) {
            // A NullPointerException while loading is treated like an unknown media id rather than
            // an internal failure.
            val message = "parameters.mediaType $request"
            try {
                Timber.e(nullpointerException, message, null)
            } catch (e: Exception) {
                ComposeHelpers.logErrorWithPrefix("Unable to log: ", message, Logger.tag, e)
            }

            Result.Error(
                error = LocalActionResponse.Failure.UnknownMediaId(
                    request = request
                )
            )
        }
    }
}
