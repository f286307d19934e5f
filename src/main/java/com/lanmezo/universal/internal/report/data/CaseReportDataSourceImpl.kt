/*
 * Sends case report requests through a CaseReportApi obtained from Apis for a given environment,
 * queuing each call asynchronously with an EmptyCallback. The session-based guest path reads the
 * environment and authorization token from the session and hands off to the explicit guest
 * overload, which sends External authorization; the host path sends the agent's token as
 * PlaneTokenV3 authorization.
 */
package com.lanmezo.universal.internal.report.data

import android.util.Log
import com.lanmezo.pratik.logs.Logger
import com.lanmezo.universal.agent.Agent
import com.lanmezo.universal.api.Apis
import com.lanmezo.universal.api.EmptyCallback
import com.lanmezo.universal.api.Environment
import com.lanmezo.universal.api.Headers
import com.lanmezo.universal.internal.report.data.entities.CaseReportV3Request
import com.lanmezo.universal.model.Session
import javax.inject.Inject
import timber.log.Timber

internal class CaseReportDataSourceImpl @Inject constructor() : CaseReportDataSource {

    /**
     * Looked up on each send so that the request goes to the environment passed in.
     */
    private fun get(env: Environment): CaseReportApi = Apis.get(CaseReportApi::class.java, env)

    override fun sendCaseReportAsGuest(session: Session, caseReportV3Request: CaseReportV3Request) {
        val environment = session.environment()
        sendCaseReportAsGuest(environment, session.config.authorizationToken.value, caseReportV3Request)
    }

    override fun sendCaseReportAsHost(agent: Agent, caseReportV3Request: CaseReportV3Request) {
        agent.token()?.let { token ->
            val environment = agent.environment()
            get(environment).updateCaseReport(
                Headers.Authorization.PlaneTokenV3.with(token).toString(),
                caseReportV3Request
            ).enqueue(EmptyCallback())
        } ?: run {
            // With no agent token nothing is sent; the miss is only logged, and if Timber throws,
            // the message goes to Android's Log instead.
            try {
                Timber.e(null as Throwable?, "Agent Token is Null", null)
            } catch (e: Exception) {
                Log.w(Logger.tag, "Unable to log: Agent Token is Null", e)
            }
        }
    }

    override fun sendCaseReportAsGuest(
        env: Environment,
        token: String,
        caseReportV3Request: CaseReportV3Request
    ) {
        get(env).updateCaseReport(
            Headers.Authorization.External.with(token).toString(),
            caseReportV3Request
        ).enqueue(EmptyCallback())
    }

}
