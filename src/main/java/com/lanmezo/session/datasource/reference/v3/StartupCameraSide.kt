/*
 * Gson maps the JSON strings "front" and "rear" onto these startup camera sides.
 */
package com.lanmezo.session.datasource.reference.v3

import com.google.gson.annotations.SerializedName

enum class StartupCameraSide {
    @SerializedName("front")
    Front,
    @SerializedName("rear")
    Rear
}
