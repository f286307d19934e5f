/*
 * Gson fills this nested shape from the response body: one data object with an id, an optional
 * Type, attributes carrying the uploadUrl, and optional relationships whose caseReport holds self
 * and related links.
 */
package com.lanmezo.analyticsagentsession.datasource.agentsession

import com.google.gson.annotations.SerializedName

data class GetAgentSessionResponseEntity(
    @SerializedName("data") val data: Data
) {

    data class Data(
        @SerializedName("id") val id: String,
        @SerializedName("type") val type: Type?,
        @SerializedName("attributes") val attributes: Attributes,
        @SerializedName("relationships") val relationships: Relationships?
    ) {

        data class Relationships(
            @SerializedName("caseReport") val caseReport: CaseReport?
        ) {
            data class CaseReport(
                @SerializedName("links") val links: Links?
            ){
                data class Links(
                    @SerializedName("self") val self: String?,
                    @SerializedName("related") val related: String?
                )
            }
        }

        data class Attributes(
            @SerializedName("uploadUrl") val uploadUrl: String
        )
    }
}
