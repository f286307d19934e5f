/*
 * Name and code of one language, read from JSON by Gson.
 */
package com.lanmezo.livetranslation.data

import com.google.gson.annotations.SerializedName

data class AttributesEntity (
    @SerializedName("name")
    val name: String,
    @SerializedName("code")
    val tag: String
)
