/*
 * Gson reads the JSON string "references" into this single type value.
 */
package com.lanmezo.session.datasource.reference.v3

import com.google.gson.annotations.SerializedName

enum class Type {
    @SerializedName("references")
    References
}
