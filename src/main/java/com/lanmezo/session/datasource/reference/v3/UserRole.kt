/*
 * Gson maps the JSON strings "guest" and "attendee" onto these user roles.
 */
package com.lanmezo.session.datasource.reference.v3

import com.google.gson.annotations.SerializedName

enum class UserRole {
    @SerializedName("guest")
    Guest,
    @SerializedName("attendee")
    Attendee
}
