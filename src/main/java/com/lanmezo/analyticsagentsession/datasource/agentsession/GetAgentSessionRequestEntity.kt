/*
 * Builds the Gson-serialized POST body that links a new analytics session to a case report,
 * nesting the id under data.relationships.caseReport.data.
 */
package com.lanmezo.analyticsagentsession.datasource.agentsession

import com.google.gson.annotations.SerializedName

internal data class GetAgentSessionRequestEntity(
    @SerializedName("data") val data: Data
) {
    companion object {
        /**
         * For id "42" this yields data.relationships.caseReport.data.id = "42", and both type
         * fields are filled in by their defaults.
         */
        fun create(caseReportId: String): GetAgentSessionRequestEntity {
            return GetAgentSessionRequestEntity(
                data = Data(
                    Data.Relationships(
                        Data.Relationships.CaseReport(
                            Data.Relationships.CaseReport.CaseReportData(
                                id = caseReportId
                            )
                        )
                    )
                )
            )
        }
    }

    data class Data(
        @SerializedName("relationships") val relationships: Relationships
    ) {
        /**
         * Like CaseReportData.type, this is declared in the class body, so it is the same in every
         * instance and left out of the generated equals and toString, yet Gson still serializes
         * it.
         */
        @SerializedName("type") val type: Type = Type.AnalyticsSessions

        data class Relationships(
            @SerializedName("caseReport") val caseReport: CaseReport
        ) {

            data class CaseReport(
                @SerializedName("data") val data: CaseReportData
            ) {

                data class CaseReportData(
                    @SerializedName("id") val id: String
                ) {
                    @SerializedName("type") val type: Type = Type.CaseReports

                    /**
                     * Shows only the id and leaves out the constant type.
                     */
                    override fun toString(): String = "Data(id=$id)"
                }
            }
        }
    }
}
