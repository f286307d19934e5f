/*
 * Builds the JSON body that asks to switch to another user role. The create function wraps the
 * role in the data/attributes envelope, and the type and reason values are fixed by the classes.
 */
package com.lanmezo.session.datasource.reference.v3.switchRole

import com.google.gson.annotations.SerializedName
import com.lanmezo.session.datasource.reference.v3.Reason
import com.lanmezo.session.datasource.reference.v3.Type
import com.lanmezo.session.datasource.reference.v3.UserRole

data class ReferenceSwitchRequestEntity(
    @SerializedName("data") val data: Data
) {
    data class Data(
        @SerializedName("attributes") val attributes: Attributes
    ) {
        /**
         * Kept out of the constructor, so callers cannot change it, and it is always serialized as
         * References.
         */
        @SerializedName("type") val type: Type = Type.References

        data class Attributes(
            @SerializedName("userRole") val userRole: UserRole
        ) {
            /**
             * Has no SerializedName, so Gson uses the field name as its key.
             */
            val reason = Reason.Switch
        }
    }

    companion object {
        /**
         * This is the only input the request needs.
         */
        fun create(userRole: UserRole) = ReferenceSwitchRequestEntity(
            data = Data(
                attributes = Data.Attributes(
                    userRole = userRole
                )
            )
        )
    }
}
