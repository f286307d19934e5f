/*
 * Builds the multipart request for one chunk, runs it synchronously through the Retrofit API, and
 * turns a non-success status into an exception. The public upload wraps this and logs I/O, runtime
 * and non-success failures instead of rethrowing them, so callers never learn whether the upload
 * succeeded.
 */
package com.lanmezo.analytics.datasource.analyticsupload

import com.lanmezo.analytics.datasource.AnalyticsUploadDatasource
import com.lanmezo.httpclient.LanmeZoHeaders
import com.lanmezo.pratik.exceptions.NotSuccessfulResponseException
import com.lanmezo.pratik.logs.Logger
import java.io.IOException
import javax.inject.Inject
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

private const val UNABLE_TO_REACH_SERVER = "Unable to reach the server"
private const val SERVER_ERROR = "Server respond with an error"

class AnalyticsUploadDatasourceImpl @Inject constructor(
    private val analyticsUploadApi: AnalyticsUploadApi
) : AnalyticsUploadDatasource {

    @Throws(IOException::class, RuntimeException::class, NotSuccessfulResponseException::class)
    private fun tryUpload(uploadUrl: String, token: String, chunk: ByteArray, requestFileName: String) {

        // The plain form field "name" repeats the file name alongside the file part.
        val requestFileNamePart = MultipartBody.Part.createFormData("name", requestFileName)
        // The file part sends the whole array, from offset 0 to its size, as octet-stream; an
        // empty array still produces a zero-length part.
        val chunkPart = MultipartBody.Part.createFormData("file",
            requestFileName,
            chunk.toRequestBody(
                "application/octet-stream".toMediaTypeOrNull(), 0, chunk.size))

        val callResponse = analyticsUploadApi.upload(uploadUrl, LanmeZoHeaders.Authorization.Bearer(token), requestFileNamePart, chunkPart).execute()

        // Any status outside 200–299 throws with the status code and error body, which upload then
        // catches and logs.
        if (!callResponse.isSuccessful) {
            throw NotSuccessfulResponseException(callResponse.code(), callResponse.errorBody())
        }
    }

    override suspend fun upload(uploadUrl: String, token: String, chunk: ByteArray, fileName: String) {
        try {
            tryUpload(uploadUrl, token, chunk, fileName)
        } catch (ioException: IOException) { // Server not reachable
            Logger.e(ioException, UNABLE_TO_REACH_SERVER)
        } catch (runtimeException: RuntimeException) { // Server not reachable ?
            Logger.e(runtimeException, UNABLE_TO_REACH_SERVER)
        } catch (notSuccessfulResponseException: NotSuccessfulResponseException) {
            Logger.e(notSuccessfulResponseException, SERVER_ERROR)
        }
    }
}
