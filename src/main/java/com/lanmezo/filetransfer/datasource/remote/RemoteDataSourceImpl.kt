/*
 * Turns the injected RemoteApi's upload and download calls into flows built with callbackFlow, so
 * each collection makes its own request. Upload builds a multipart body from the file, its name
 * and optional metadata. It emits progress from the request body's callback, then one success or
 * error mapped by the RemoteMappers functions. Download emits the response body's byte stream or
 * an error. Both check NetworkHandler first and log exceptions through Timber.
 */
package com.lanmezo.filetransfer.datasource.remote

import android.util.Log
import com.lanmezo.pratik.ProgressResult
import com.lanmezo.pratik.Result
import com.lanmezo.pratik.logs.Logger
import java.io.File
import java.io.InputStream
import javax.inject.Inject
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import okhttp3.MultipartBody
import timber.log.Timber

internal class RemoteDataSourceImpl @Inject constructor(
    private val networkHandler: NetworkHandler,
    private val remoteApi: RemoteApi
) : RemoteDatasource {
    @ExperimentalCoroutinesApi
    override fun upload(
        url: String,
        token: String,
        file: File,
        fileName: String,
        metadata: String?
    ): Flow<ProgressResult<RemoteProgress, Unit, RemoteError>> = callbackFlow {
        // When the device is offline, NetworkUnavailable is emitted before any request part is
        // built.
        if (!networkHandler.isConnected) {
            trySend(ProgressResult.Error(RemoteError.NetworkUnavailable))
            this.close()
        }
        val progressRequestBody = ProgressRequestBody(
            file = file,
            onProgressListener = { current, total ->
                trySend(
                    ProgressResult.Progress(
                        RemoteProgress(current = current, total = total)
                    )
                )
            }
        )
        val filePart = MultipartBody.Part.createFormData(
            name = "file",
            filename = fileName,
            body = progressRequestBody
        )
        val nameRequestBody = MultipartBody.Part.createFormData(
            name = "name",
            value = fileName
        )
        // The metadata part is added only when metadata is non-null and non-empty; otherwise the
        // API receives null for it.
        val metaDataPart = metadata.takeIf { !metadata.isNullOrEmpty() }?.run {
            MultipartBody.Part.createFormData(
                name = "metadata",
                value = this
            )
        }

        try {
            val response = remoteApi.upload(
                url = url,
                authorization = "Bearer $token",
                file = filePart,
                name = nameRequestBody,
                metadata = metaDataPart
            )
            // A non-2xx response still returns normally here. toProgressResult then maps it, so a
            // 401, for example, becomes TokenExpired.
            trySend(response.toProgressResult())
        } catch (e: Exception) {
            val message = e.message.toString()
            // Timber.e is guarded because logging can itself throw. The failure falls back to
            // Log.w, so the error result below is still sent.
            try {
                Timber.e(e, message, null)
            } catch (logException: Exception) {
                Log.w(Logger.tag, "Unable to log: $message", logException)
            }
            trySend(e.toProgressResult())
        }
        // Keeps the flow open until the collector stops or the channel closes. cancel() then
        // cancels this producer scope.
        awaitClose {
            cancel()
        }
    }

    override fun download(url: String): Flow<Result<InputStream, RemoteError>> =
        downloadImpl(url = url)

    override fun download(
        url: String,
        headerMap: Map<String, String>
    ): Flow<Result<InputStream, RemoteError>> =
        downloadImpl(url = url, headerMap = headerMap)

    private fun downloadImpl(
        url: String,
        headerMap: Map<String, String>? = null
    ): Flow<Result<InputStream, RemoteError>> =
        callbackFlow {
            if (!networkHandler.isConnected) {
                trySend(Result.Error(RemoteError.NetworkUnavailable))
                this.close()
            }
            try {
                // A non-null headerMap selects the API overload that takes headers; null uses the
                // plain one.
                val response = headerMap
                    ?.let {
                        remoteApi.download(url = url, headerMap = headerMap)
                    } ?: remoteApi.download(url = url)


                // Codes from 400 to 500 inclusive become Unknown. For example, 404 and 500 take
                // this branch, while 501 goes on to the body check.
                if (response.code() in 400..500) trySend(Result.Error(RemoteError.Unknown))
                else {
                    // The stream is passed to the collector unread, so the collector must read and
                    // close it. A null body yields Unknown.
                    response.body()?.run {
                        trySend(Result.Success(byteStream()))
                    } ?: run {
                        trySend(Result.Error(RemoteError.Unknown))
                    }
                }

            } catch (e: Exception) {
                val message = e.message.toString()
                try {
                    Timber.e(e, message, null)
                } catch (logException: Exception) {
                    Log.w(Logger.tag, "Unable to log: $message", logException)
                }
                trySend(e.toResult())
            }
            awaitClose {
                cancel()
            }
        }
}
