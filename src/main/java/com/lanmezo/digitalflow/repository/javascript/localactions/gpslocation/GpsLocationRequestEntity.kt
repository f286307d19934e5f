/*
 * Gson model of a GPS request: a callback plus parameters, of which the mapper acts on the first
 * non-null of once, continuous and stop. Precision is mapped to Fine or Coarse through the
 * lowercase JSON names.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.gpslocation

import com.google.gson.annotations.SerializedName

@Suppress("EnumEntryName")
data class GpsLocationRequestEntity(
    @SerializedName("callback")
    val callback: String,
    @SerializedName("parameters")
    val parameters: Parameters
) {
    data class Parameters(
        @SerializedName("once")
        val once: Once?,
        @SerializedName("continuous")
        val continuous: Continuous?,
        @SerializedName("stop")
        val stop: Stop?
    ) {
        data class Once(
            @SerializedName("precision")
            val precision: Precision
        )
        data class Continuous(
            @SerializedName("precision")
            val precision: Precision,
            @SerializedName("threshold")
            val threshold: Int?
        )
        /**
         * Has no fields, so only its presence under parameters matters.
         */
        object Stop
        /**
         * The mapper turns this into a boolean: Fine gives true, and Coarse gives false.
         */
        enum class Precision {
            @SerializedName("fine")
            Fine,
            @SerializedName("coarse")
            Coarse
        }
    }
}
