/*
 * Top-level language response: the entries listed under the JSON "data" key.
 */
package com.lanmezo.livetranslation.data

import com.google.gson.annotations.SerializedName

data class LanguageListEntity (
    @SerializedName("data")
    val data : List<LanguageEntity>
)
