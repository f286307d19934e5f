/*
 * Turns a chunk into an upload request: the chunk's kind picks a file name, then the bytes,
 * address, token and name go to the upload data source unchanged.
 */
package com.lanmezo.analytics

import com.lanmezo.analytics.datasource.AnalyticsUploadDatasource
import com.lanmezo.pratik.extensions.remove
import java.util.Date
import javax.inject.Inject

private fun generateFileName(param: AnalyticsChunk.Param, uuid: String, emissionDate: Date): String {
    // Startup ignores uuid and date, so every startup upload shares one name; a call chunk whose
    // emissionDate.time is 1000 yields "mediastats-<uuid text>-1000".
    return when(param) {
        is AnalyticsChunk.Param.Startup -> {
            "startup"
        }
        is AnalyticsChunk.Param.Call -> {
            "mediastats-$uuid-${emissionDate.time}"
        }
    }
}

class AnalyticsRepositoryImpl @Inject constructor(
    private val analyticsUploadDatasource: AnalyticsUploadDatasource
) : AnalyticsRepository {

    override suspend fun uploadChunk(uploadUrl: String, token: String, analyticChunk: AnalyticsChunk) {
        analyticsUploadDatasource.upload(
            uploadUrl,
            token,
            analyticChunk.chunk,
            generateFileName(analyticChunk.param, (analyticChunk.uuid.toString()).remove('-'), analyticChunk.emissionDate)
        )
    }
}
