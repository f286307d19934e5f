package com.lanmezo.analyticsagentsession.datasource

import com.lanmezo.analyticsagentsession.AnalyticsAgentSession
import com.lanmezo.pratik.Result

/**
 * Deal with retrieving for an [AnalyticsAgentSession] from the server.
 */
interface AgentSessionDataSource {
    /**
     * Implementations return Result.Error(Unit) for the failures they catch rather than throwing
     * them.
     */
    suspend fun getSession(token: String, caseReportId: String): Result<AnalyticsAgentSession, Unit>
}
