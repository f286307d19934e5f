package com.lanmezo.universal.internal.report.data

import com.lanmezo.universal.agent.Agent
import com.lanmezo.universal.api.Environment
import com.lanmezo.universal.internal.report.data.entities.CaseReportV3Request
import com.lanmezo.universal.model.Session

/**
 * Declares the ways a case report request is sent: as a guest from a session or from an explicit
 * environment and token, or as a host through an agent.
 */
interface CaseReportDataSource {
    fun sendCaseReportAsGuest(session: Session, caseReportV3Request: CaseReportV3Request)
    fun sendCaseReportAsHost(agent: Agent, caseReportV3Request: CaseReportV3Request)
    fun sendCaseReportAsGuest(env: Environment, token: String, caseReportV3Request: CaseReportV3Request)
}
