/*
 * Builds the request body for saving a picture session, which Gson turns into JSON with the keys
 * given by the SerializedName annotations. The outer object holds one Data resource with a type,
 * attributes and relationships. Each relationship wraps an Identifier under "data". Secondary
 * constructors on the relationships fill in the type string, so callers pass only the id.
 */
package com.lanmezo.universal.media

import com.google.gson.annotations.SerializedName

data class PictureGroupV3Request(
    @SerializedName("data")
    val data: Data
) {
    /**
     * The type defaults to "savePictureSessions", so callers usually supply only attributes and
     * relationships.
     */
    data class Data(
        @SerializedName("type")
        val type: String = "savePictureSessions",
        @SerializedName("attributes")
        val attributes: Attributes,
        @SerializedName("relationships")
        val relationships: Relationships
    ) {
        /**
         * With Gson's default settings, null fields such as reference, the email fields, measures
         * or ocr are left out of the JSON rather than written as null.
         */
        data class Attributes(
            @SerializedName("reference")
            val reference: String?,
            @SerializedName("pictureCount")
            val pictureCount: Int,
            @SerializedName("emailFrom")
            val emailFrom: String?,
            @SerializedName("emailTo")
            val emailTo: String?,
            @SerializedName("emailSubject")
            val emailSubject: String?,
            @SerializedName("emailBody")
            val emailBody: String?,
            @SerializedName("measures")
            val measures: List<Measure>?,
            @SerializedName("ocr")
            val ocr: List<Ocr>?
        ) {
            /**
             * Both fields are non-null, so each entry in measures always carries an id and a
             * number.
             */
            data class Measure(
                @SerializedName("id")
                val id: String,
                @SerializedName("number")
                val number: Int
            )

            /**
             * Every field is a non-null String, so each OCR entry must supply the source text, the
             * translated text and both languages.
             */
            data class Ocr(
                @SerializedName("id")
                val id: String,
                @SerializedName("text")
                val text: String,
                @SerializedName("translatedText")
                val translatedText: String,
                @SerializedName("language")
                val language: String,
                @SerializedName("translatedLanguage")
                val translatedLanguage: String
            )
        }

        /**
         * The caseReport and usecase relationships are required, while the three acd relationships
         * are nullable and are dropped from the output when null.
         */
        data class Relationships(
            @SerializedName("caseReport")
            val caseReport: CaseReport,
            @SerializedName("usecase")
            val usecase: Usecase,
            @SerializedName("acdProduct")
            val acdProduct: AcdProduct?,
            @SerializedName("acdLanguage")
            val acdLanguage: AcdLanguage?,
            @SerializedName("acdLocations")
            val acdLocations: AcdLocations?
        ) {
            /**
             * The overridden toString only affects logs and debugging, because Gson serializes the
             * fields and does not call it.
             */
            data class Identifier(
                @SerializedName("id")
                val id: String,
                @SerializedName("type")
                val type: String
            ) {
                // Printed as a plain resource identifier object.
                override fun toString(): String = "Data(id=$id, type=$type)"
            }

            data class CaseReport(
                @SerializedName("data")
                val data: Identifier
            ) {
                /**
                 * For example, CaseReport("42") serializes as
                 * {"data":{"id":"42","type":"caseReports"}}.
                 */
                constructor(id: String) : this(Identifier(id, "caseReports"))
            }

            data class Usecase(
                @SerializedName("data")
                val data: Identifier
            ) {
                /**
                 * Fills in the type "usecases" for the given id.
                 */
                constructor(id: String) : this(Identifier(id, "usecases"))
            }

            data class AcdProduct(
                @SerializedName("data")
                val data: Identifier
            ) {
                /**
                 * Fills in the type "acdProducts" for the given id.
                 */
                constructor(id: String) : this(Identifier(id, "acdProducts"))
            }

            data class AcdLanguage(
                @SerializedName("data")
                val data: Identifier
            ) {
                /**
                 * Fills in the type "acdLanguages" for the given id.
                 */
                constructor(id: String) : this(Identifier(id, "acdLanguages"))
            }

            data class AcdLocations(
                @SerializedName("data")
                val data: Identifier
            ) {
                /**
                 * Fills in the type "acdLocations" for the given id, which wraps a single
                 * Identifier despite the plural name.
                 */
                constructor(id: String) : this(Identifier(id, "acdLocations"))
            }
        }
    }
}
