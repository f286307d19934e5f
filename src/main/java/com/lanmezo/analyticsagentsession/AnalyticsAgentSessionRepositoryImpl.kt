/*
 * Repository implementation that hands session requests straight to the injected data source,
 * adding no caching, retries or result transformation.
 */
package com.lanmezo.analyticsagentsession

import com.lanmezo.analyticsagentsession.datasource.AgentSessionDataSource
import com.lanmezo.pratik.Result
import javax.inject.Inject

class AnalyticsAgentSessionRepositoryImpl @Inject constructor(
    private val agentSessionDataSource: AgentSessionDataSource
)  : AnalyticsAgentSessionRepository {

    /**
     * @param token Token used to authenticate the request
     */
    override suspend fun getAgentSession(
        token: String,
        caseReportId: String
    ): Result<AnalyticsAgentSession, Unit> {
        // Success and Unit error results come back unchanged from the data source.
        return agentSessionDataSource.getSession(token, caseReportId)
    }
}
