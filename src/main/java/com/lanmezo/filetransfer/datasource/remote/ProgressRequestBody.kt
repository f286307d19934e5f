/*
 * OkHttp request body that streams a file from disk and reports upload progress. contentType
 * guesses the media type from the file name, and contentLength reports the file size. writeTo
 * copies the file to the sink in chunks of up to 16384 bytes and calls the listener after each
 * chunk with the bytes sent so far and the total.
 */
package com.lanmezo.filetransfer.datasource.remote

import android.util.Log
import com.lanmezo.pratik.logs.Logger
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.net.URLConnection
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okio.BufferedSink
import timber.log.Timber

private const val DefaultBufferSize = 16384

internal class ProgressRequestBody(
    private val file: File,
    private val onProgressListener: (loaded: Long, total: Long) -> Unit
) : RequestBody() {

    override fun contentType(): MediaType? {
        return try {
            URLConnection.getFileNameMap().getContentTypeFor(file.name).toMediaTypeOrNull()
        } catch (ex: NullPointerException) {
            try {
                Timber.e(ex, "", null)
            } catch (logError: Exception) {
                Log.w(Logger.tag, "Unable to log: ", logError)
            }
            // When the lookup throws, the body is sent without a content type.
            null
        }
    }

    @Throws(IOException::class)
    override fun writeTo(sink: BufferedSink) {
        try {
            val fileLength = file.length()
            val buffer = ByteArray(DefaultBufferSize)
            var uploaded = 0L
            FileInputStream(file)
                .use { inputStream ->
                    var read: Int
                    // For a 40,000-byte file, reads return 16384, 16384 and 7232, so the listener
                    // sees 16384, 32768 and 40000 out of 40000, and then read returns -1.
                    while (inputStream.read(buffer).also { read = it } != -1) {
                        uploaded += read
                        sink.write(buffer, 0, read)
                        onProgressListener(uploaded, fileLength)
                    }
                }
        } catch (e: FileNotFoundException) {
            try {
                Timber.e(e, "", null)
            } catch (logError: Exception) {
                Log.w(Logger.tag, "Unable to log: ", logError)
            }
        }
    }

    override fun contentLength(): Long {
        return file.length()
    }
}
