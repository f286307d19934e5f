/*
 * Turns a native analytics dump into an upload: onAnalyticsReady checks the credentials, then on
 * an IO coroutine dumps the chunk through Jni, stamps it with the current date and the kind from
 * toParam, maps it with the analytics UUID and hands it to the repository. The shared listener
 * runs after the upload call returns or when credentials are missing, but not when the param code
 * is unknown.
 */
package net.midanex.sdk

import com.lanmezo.analytics.AnalyticsRepository
import com.lanmezo.pratik.logs.Logger
import java.util.Date
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.midanex.sdk.mappers.toAnalyticsChunk

object RtccHelper {
    /**
     * Global mutable callback shared by all callers; it runs on the caller's thread when
     * credentials are missing and on an IO thread after an upload.
     */
    var onAnalyticsSentListener: (() -> Unit)? = null

    @Throws(UnknownAnalyticsParamException::class)
    internal fun toParam(param: Int): RtccAnalyticsChunk.Param {
        // Native codes map as 0 to Call and 1 to Startup; any other value, such as 2, throws.
        return when (param) {
            0 -> RtccAnalyticsChunk.Param.Call
            1 -> RtccAnalyticsChunk.Param.Startup
            else -> throw UnknownAnalyticsParamException("param=$param")
        }
    }

    fun onAnalyticsReady(
        analyticsRepository: AnalyticsRepository,
        analyticsUploadUrl: String?,
        analyticsUploadToken: String?,
        analyticsUuid: UUID,
        param: Int
    ) {
        // Without both upload url and token nothing is dumped or sent; a waiting listener still runs.
        if (analyticsUploadUrl == null || analyticsUploadToken == null) {
            Logger.i { "No url or token provided for analytics, the chunk won't be sent" }
            onAnalyticsSentListener?.invoke()
            return
        }

        // A fresh scope per call, not tied to any caller's lifecycle; this method returns before
        // the upload finishes.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // Named arguments are evaluated in the order written, so the native dump is taken
                // even when toParam then throws.
                val analyticsChunk = RtccAnalyticsChunk(
                    emissionDate = Date(),
                    chunk = Jni.nDumpAnalyticsChunk()
                        .duplicate(),
                    param = toParam(param)
                ).toAnalyticsChunk(analyticsUuid)

                analyticsRepository.uploadChunk(analyticsUploadUrl, analyticsUploadToken, analyticsChunk)
                onAnalyticsSentListener?.invoke()
            } catch (exception: UnknownAnalyticsParamException) {
                Logger.w(exception) { "Unable to handle the chunk because the param in unknown" }
            }
        }
    }
}
