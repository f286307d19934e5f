/*
 * Re-encodes a video with SiliCompressor at one of five fixed presets, then reads the output's
 * real dimensions back with MediaMetadataRetriever. process maps maxSize to a preset and
 * compresses into the target directory. Every failure, including unreadable metadata, is logged
 * and returned as a ResizerLibError.
 */
package com.lanmezo.mediacapture.repo.converter

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.util.Size
import com.iceteck.silicompressorr.SiliCompressor
import com.lanmezo.mediacapture.repo.MediaCaptureError
import com.lanmezo.mediacapture.repo.entities.MediaRepo
import com.lanmezo.pratik.Result
import com.lanmezo.pratik.logs.Logger
import java.io.File
import javax.inject.Inject

class VideoConverterImpl @Inject constructor(
    private val context: Context
) : VideoConverter {

    /**
     * Each preset pairs output dimensions with the bit rate handed to the compressor.
     */
    sealed class VideoFormat(val size: Size, val bitRate: Int) {
        object Uhd4k : VideoFormat(Size(3840, 2160), 29589504)
        object Fhd1080p : VideoFormat(Size(1920, 1080), 9863168)
        object Hd720p : VideoFormat(Size(1280, 720), 6164480)
        object Sd480p : VideoFormat(Size(720, 480), 3082240)
        object Ld360p : VideoFormat(Size(480, 360), 1849344)
    }

    /**
     * Ranges share their end points and when takes the first match, so 480 maps to Ld360p and 720
     * to Sd480p. 1000 maps to Hd720p, and a negative value or one above 3840 gives null.
     */
    private fun findBestVideoFormat(maxSize: Int) = when (maxSize) {
        in 0..480 -> VideoFormat.Ld360p
        in 480..720 -> VideoFormat.Sd480p
        in 720..1280 -> VideoFormat.Hd720p
        in 1280..1920 -> VideoFormat.Fhd1080p
        in 1920..3840 -> VideoFormat.Uhd4k
        else -> null
    }

    private fun getWidth(retriever: MediaMetadataRetriever): Int {
        // A missing key throws here and a non-numeric value throws in toInt; process catches both.
        return retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toInt()
            ?: throw Exception("can't extract target width")
    }

    private fun getHeight(retriever: MediaMetadataRetriever): Int {
        return retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toInt()
            ?: throw Exception("can't extract target height")
    }

    override suspend fun process(
        source: MediaRepo,
        maxSize: Int,
        targetString: String
    ): Result<MediaRepo, MediaCaptureError> {
        // An unsupported maxSize fails before any compression is started.
        val format = findBestVideoFormat(maxSize) ?: return Result.Error(
            MediaCaptureError.ResizerLibError("Incorrect size for video")
        )
        try {
            // The returned string is used as a file path for the output video, both to read its
            // metadata and to build the result URI.
            val uri = SiliCompressor.with(context).compressVideo(
                source.uri,
                targetString,
                format.size.width,
                format.size.height,
                format.bitRate
            )

            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(context, Uri.parse(uri))

                // The result size is measured from the output file, not taken from the preset.
                return Result.Success(
                    MediaRepo(
                        Uri.fromFile(File(uri)),
                        source.mimeType,
                        Size(getWidth(retriever), getHeight(retriever))
                    )
                )
            } finally {
                // Released in finally, so the retriever is freed even when a dimension cannot be
                // read.
                retriever.release()
            }
        } catch (e: Exception) {
            Logger.e("Something went wrong when resizing video", e)
            // The cause only goes to the log; callers get a fixed message.
            return Result.Error(MediaCaptureError.ResizerLibError("Something went wrong when resizing video"))
        }
    }
}
