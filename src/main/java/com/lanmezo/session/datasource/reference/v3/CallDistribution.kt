/*
 * Gson reads call distribution modes into these constants; toCallDistribution converts them.
 */
package com.lanmezo.session.datasource.reference.v3

import com.google.gson.annotations.SerializedName

enum class CallDistribution {
    @SerializedName("acd") Acd,
    @SerializedName("direct") Direct,
    @SerializedName("code") Code
}
