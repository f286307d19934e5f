/*
 * Fetches the analytics agent session on an IO coroutine; on success hands its upload URL and
 * token to Rtcc analytics setup, on error only logs.
 */
package com.lanmezo.universal.scenario.steps

import com.lanmezo.analyticsagentsession.AnalyticsAgentSessionRepository
import com.lanmezo.pratik.Result
import com.lanmezo.pratik.logs.Logger
import com.lanmezo.universal.Universal
import com.lanmezo.universal.model.Session
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.midanex.sdk.Rtcc

internal fun getAnalyticsAgentSession(analyticsAgentSessionRepository: AnalyticsAgentSessionRepository,
                                      session: Session,
                                      next: () -> Unit) {

    CoroutineScope(Dispatchers.IO).launch {
        // A null agent, token or case report id makes the !! throw here, so next is never called.
        when (val result = analyticsAgentSessionRepository.getAgentSession(
                token = Universal.agent().get()?.token()!!,
                caseReportId = session.caseReportId()!!)) {
            is Result.Error -> Logger.d("Unable to get the analytics agent session")
            is Result.Success -> {
                Rtcc.instance().setupAnalytics(result.success.uploadUrl, result.success.token)
            }
        }
        // Called after either outcome, on the IO dispatcher.
        next()
    }


}
