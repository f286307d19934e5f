/*
 * Holds the upload URL and token returned for an analytics agent session.
 */
package com.lanmezo.analyticsagentsession

import java.net.URL

data class AnalyticsAgentSession(
    val uploadUrl: URL,
    val token: String
)
