/*
 * Gson maps the SerializedName wire strings onto these constants when parsing.
 */
package com.lanmezo.analyticsagentsession.datasource.agentsession

import com.google.gson.annotations.SerializedName

enum class Type {
    @SerializedName("analyticsSessions")
    AnalyticsSessions,
    @SerializedName("caseReports")
    CaseReports
}
