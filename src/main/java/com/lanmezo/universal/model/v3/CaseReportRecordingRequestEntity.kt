/*
 * Models the JSON body, with Gson field names, that records one named event against a case report:
 * data holds attributes (the event items and a send time) and a relationship that points at the
 * case report by id. createRequest builds every level, leaving the type and author fields to their
 * RecordingConstants defaults.
 */
package com.lanmezo.universal.model.v3

import com.google.gson.annotations.SerializedName
import com.lanmezo.universal.util.getCurrentDateTime

data class CaseReportRecordingRequestEntity(
    @SerializedName("data")
    val data: Data,
) {

    data class Data(
        @SerializedName("attributes")
        val attributes: Attributes,

        @SerializedName("relationships")
        val relationships: Relationships,

        @SerializedName("type")
        val type: String = RecordingConstants.CaseReportEventsArrays,
    ) {

        data class Attributes(
            @SerializedName("items")
            val items: List<Item>,
            @SerializedName("sentAt")
            val sentAt: String,
        ) {

            /**
             * Each item is one event; author defaults to RecordingConstants.Author, so callers
             * supply only the name and the time.
             */
            data class Item(
                @SerializedName("name")
                val name: String,

                @SerializedName("author")
                val author: String = RecordingConstants.Author,

                @SerializedName("performedAt")
                val performedAt: String,
            )
        }

        data class Relationships(
            @SerializedName("caseReport")
            val caseReport: CaseReport,
        ) {

            data class CaseReport(
                @SerializedName("data")
                val `data`: CaseReportData,
            ) {

                /**
                 * type defaults to RecordingConstants.CaseReports, so only the case report id has
                 * to be given.
                 */
                data class CaseReportData(
                    @SerializedName("type")
                    val type: String = RecordingConstants.CaseReports,

                    @SerializedName("id")
                    val id: String,
                )
            }
        }
    }

    companion object {
        @JvmStatic
        fun createRequest(caseReportId: String, name: String): CaseReportRecordingRequestEntity {
            // The list always holds exactly one item, and performedAt and sentAt come from two
            // separate getCurrentDateTime calls.
            return CaseReportRecordingRequestEntity(
                Data(
                    Data.Attributes(
                        listOf(Data.Attributes.Item(name = name, performedAt = getCurrentDateTime())),
                        sentAt = getCurrentDateTime()
                    ),
                    Data.Relationships(
                        Data.Relationships.CaseReport(
                            Data.Relationships.CaseReport.CaseReportData(id = caseReportId)
                        )
                    )
                )
            )
        }
    }
}
