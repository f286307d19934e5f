/*
 * Fetches an analytics agent session from the v3 endpoint and turns each expected failure into
 * Result.Error(Unit). getSession wraps tryGetSession, which runs the request synchronously, throws
 * on a non-success status and maps the body. The catch blocks then log each failure kind with its
 * own message.
 */
package com.lanmezo.analyticsagentsession.datasource.agentsession

import android.util.Log
import com.lanmezo.analyticsagentsession.AnalyticsAgentSession
import com.lanmezo.analyticsagentsession.datasource.AgentSessionDataSource
import com.lanmezo.httpclient.LanmeZoHeaders
import com.lanmezo.pratik.Result
import com.lanmezo.pratik.exceptions.NotSuccessfulResponseException
import com.lanmezo.pratik.logs.Logger
import java.io.IOException
import javax.inject.Inject
import timber.log.Timber

/**
 * Implementation based upon the v3 API.
 */
internal class AgentSessionDataSourceV3Impl @Inject constructor(
    private val agentSessionsApi: AgentSessionsApi
) : AgentSessionDataSource {

    private fun tryGetSession(token: String, caseReportId: String): Result.Success<AnalyticsAgentSession, Unit> {
        val response = agentSessionsApi.getSession(
            LanmeZoHeaders.Authorization.Token(token),
            GetAgentSessionRequestEntity.create(caseReportId)
        ).execute()
        // A non-success status becomes an exception so that getSession's catch blocks are the
        // single place that builds the error result.
        if (!response.isSuccessful) throw NotSuccessfulResponseException(response.code(), response.errorBody())
        // A null body is passed on as well, and the mapper turns it into
        // AgentSessionMappingException.
        val session = response.body().toAnalyticsAgentSession()
        return Result.Success(session)
    }

    override suspend fun getSession(token: String, caseReportId: String): Result<AnalyticsAgentSession, Unit> {
        // Throwables outside these four catch types are not caught here and reach the caller.
        return try {
            tryGetSession(token, caseReportId)
        } catch (e: IOException) {
            e.logAsError("Unable to reach the server")
            Result.Error(Unit)
        } catch (e: RuntimeException) {
            e.logAsError("Unable to reach the server")
            Result.Error(Unit)
        } catch (e: NotSuccessfulResponseException) {
            e.logAsError("Server respond with an error")
            Result.Error(Unit)
        } catch (e: AgentSessionMappingException) {
            e.logAsError("Unable to get an analytics agent session")
            Result.Error(Unit)
        }
    }

    // Logs through Timber, falling back to the Android log if Timber fails.
    private fun Throwable.logAsError(message: String) {
        try {
            // If logging fails, this falls back to Log.w so that a logging exception cannot
            // replace the Result.Error being returned.
            Timber.e(this, message, null)
        } catch (e: Exception) {
            Log.w(Logger.tag, "Unable to log: $message", e)
        }
    }
}
