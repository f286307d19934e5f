/*
 * Request reasons, which Gson writes as "startup" and "switch".
 */
package com.lanmezo.session.datasource.reference.v3

import com.google.gson.annotations.SerializedName

enum class Reason {
    @SerializedName("startup") Startup,
    @SerializedName("switch") Switch
}
