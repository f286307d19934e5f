/*
 * Wraps one language's attributes, matching the JSON nesting under "attributes".
 */
package com.lanmezo.livetranslation.data

import com.google.gson.annotations.SerializedName

data class LanguageEntity (
    @SerializedName("attributes")
    val attributes : AttributesEntity
)
