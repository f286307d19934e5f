/*
 * Signals that a server response could not become an AnalyticsAgentSession.
 */
package com.lanmezo.analyticsagentsession.datasource.agentsession

internal class AgentSessionMappingException(message: String?, cause: Throwable?)
    : Exception(message, cause)
