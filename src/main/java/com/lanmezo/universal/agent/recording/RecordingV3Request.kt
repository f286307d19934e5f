/*
 * Defines the request body for a recording session as nested immutable data classes, with JSON
 * keys taken from Gson's @SerializedName annotations. The caller builds Data from Attributes and
 * Relationships. Each relationship wrapper is made from just an id and pairs it with its own fixed
 * type string inside a RelationshipData. No state is shared, and the calls need no particular
 * order.
 */
package com.lanmezo.universal.agent.recording

import com.google.gson.annotations.SerializedName

data class RecordingV3Request(
    @SerializedName("data")
    val data: Data
) {
    /**
     * The type field defaults to "recordingSessions", so callers normally pass only attributes and
     * relationships.
     */
    data class Data(
        @SerializedName("type")
        val type: String = "recordingSessions",

        @SerializedName("attributes")
        val attributes: Attributes,

        @SerializedName("relationships")
        val relationships: Relationships
    ) {
        /**
         * Both values are nullable strings; realtime is a String here, not a Boolean.
         */
        data class Attributes(
            @SerializedName("reference")
            val reference: String?,

            @SerializedName("realtime")
            val realtime: String?
        )

        /**
         * Every relationship is nullable, so a request can carry any subset of them.
         */
        data class Relationships(
            @SerializedName("caseReport")
            val caseReport: CaseReport?,

            @SerializedName("usecase")
            val usecase: UseCase?,

            @SerializedName("acdProduct")
            val acdProduct: AcdProduct?,

            @SerializedName("acdLanguage")
            val acdLanguage: AcdLanguage?,

            @SerializedName("acdLocation")
            val acdLocation: AcdLocations?
        ) {
            data class CaseReport(
                @SerializedName("data")
                val data: RelationshipData
            ) {
                /**
                 * For example, CaseReport("42") holds data with id "42" and type "caseReports";
                 * the sibling wrappers below each do the same with their own type string.
                 */
                constructor(id: String) : this(RelationshipData(id, "caseReports"))
            }

            data class UseCase(
                @SerializedName("data")
                val data: RelationshipData
            ) {
                constructor(id: String) : this(RelationshipData(id, "usecases"))
            }

            data class AcdProduct(
                @SerializedName("data")
                val data: RelationshipData
            ) {
                constructor(id: String) : this(RelationshipData(id, "acdProducts"))


            }

            data class AcdLanguage(
                @SerializedName("data")
                val data: RelationshipData
            ) {
                constructor(id: String) : this(RelationshipData(id, "acdLanguages"))

            }

            data class AcdLocations(
                @SerializedName("data")
                val data: RelationshipData
            ) {
                constructor(id: String) : this(RelationshipData(id, "acdLocations"))

            }

            /**
             * All five wrappers share this class; id and type are both required non-null strings.
             */
            data class RelationshipData(
                @SerializedName("id")
                val id: String,

                @SerializedName("type")
                val type: String
            ) {
                /**
                 * Prints as Data(...), not the generated RelationshipData(...) form.
                 */
                override fun toString(): String = "Data(id=$id, type=$type)"
            }
        }
    }
}
