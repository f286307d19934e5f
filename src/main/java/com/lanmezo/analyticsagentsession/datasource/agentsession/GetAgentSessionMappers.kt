/*
 * Converts a possibly null response entity into an AnalyticsAgentSession and rethrows any failure
 * as AgentSessionMappingException.
 */
package com.lanmezo.analyticsagentsession.datasource.agentsession

import com.lanmezo.analyticsagentsession.AnalyticsAgentSession
import java.net.URL

internal fun GetAgentSessionResponseEntity?.toAnalyticsAgentSession() : AnalyticsAgentSession {
    try {
        // A null receiver throws here, and so does an unparsable upload URL below.
        this!!
        // The session token is taken from the response's data.id.
        return AnalyticsAgentSession(
            URL(data.attributes.uploadUrl),
            data.id
        )
    } catch (e: Exception) {
        throw AgentSessionMappingException("Unable to create a AnalyticsAgentSession from $this", e)
    }
}
