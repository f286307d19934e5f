package com.lanmezo.analyticsagentsession

import com.lanmezo.pratik.Result

/**
 * Failures carry no detail; callers only learn that a session could not be obtained.
 */
interface AnalyticsAgentSessionRepository {

    /**
     * Get a valid [AnalyticsAgentSession]
     * @param caseReportId Case report ID used to request the session
     */
    suspend fun getAgentSession(token: String, caseReportId: String): Result<AnalyticsAgentSession, Unit>
}
