/*
 * Sends raw bytes under a file name to an address with a token.
 */
package com.lanmezo.analytics.datasource

interface AnalyticsUploadDatasource {
    suspend fun upload(uploadUrl: String, token: String, chunk: ByteArray, fileName: String)
}
