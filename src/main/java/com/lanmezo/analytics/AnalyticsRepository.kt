/*
 * Sends one analytics chunk to a caller-given address with a token.
 */
package com.lanmezo.analytics

interface AnalyticsRepository {

    suspend fun uploadChunk(
        uploadUrl: String,
        token: String,
        analyticChunk: AnalyticsChunk
    )
}
