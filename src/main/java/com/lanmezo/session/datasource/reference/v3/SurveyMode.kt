/*
 * Gson maps the JSON strings "manual" and "auto" onto survey modes, which toSurvey branches on.
 */
package com.lanmezo.session.datasource.reference.v3

import com.google.gson.annotations.SerializedName

enum class SurveyMode {
    @SerializedName("manual")
    Manual,
    @SerializedName("auto")
    Auto
}
