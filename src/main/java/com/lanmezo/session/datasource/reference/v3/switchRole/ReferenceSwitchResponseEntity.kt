/*
 * Models the JSON body returned for a role switch, for Gson to fill by reflection: a top-level
 * data object carries a type, an id and an attributes object with the session settings. Each key
 * is bound through SerializedName, so renaming a Kotlin property leaves the JSON mapping
 * unchanged.
 */
package com.lanmezo.session.datasource.reference.v3.switchRole

import com.google.gson.annotations.SerializedName
import com.lanmezo.session.datasource.reference.v3.Reason
import com.lanmezo.session.datasource.reference.v3.Role
import com.lanmezo.session.datasource.reference.v3.StartupCameraSide
import com.lanmezo.session.datasource.reference.v3.StartupVideoProfile
import com.lanmezo.session.datasource.reference.v3.UserRole

/**
 * Wrapper whose single field holds the whole payload.
 */
data class ReferenceSwitchResponseEntity(
    @SerializedName("data") val data: Data
) {

    /**
     * Envelope for the payload; type and id are kept as raw strings, with no checks here.
     */
    data class Data(
        @SerializedName("type") val type: String,
        @SerializedName("id") val id: String,
        @SerializedName("attributes") val attributes: Attributes,
    ) {

        /**
         * All settings except userRole are nullable, so a key absent from the JSON leaves that
         * setting null. The JSON key chatQuickbar maps to the property chatQuickBar, which differs
         * in case.
         */
        data class Attributes(
            @SerializedName("barAlwaysVisible") val barAlwaysVisible: Boolean?,
            @SerializedName("barButtons") val barButtons: List<BarButton>?,
            @SerializedName("cameraWhileShareOut") val cameraWhileShareOut: Boolean?,
            @SerializedName("chatNotificationDisplayTimeout") val chatNotificationDisplayTimeout: Int?,
            @SerializedName("chatQuickbar") val chatQuickBar: Boolean?,
            @SerializedName("reason") val reason: Reason?,
            @SerializedName("startupCamera") val startupCamera: Boolean?,
            @SerializedName("startupCameraSide") val startupCameraSide: StartupCameraSide?,
            @SerializedName("startupCameraUsb") val startupCameraUsb: Boolean?,
            @SerializedName("startupMicro") val startupMicro: Boolean?,
            @SerializedName("startupPointer") val startupPointer: Boolean?,
            @SerializedName("startupVideoProfile") val startupVideoProfile: StartupVideoProfile?,
            @SerializedName("startupVideoSize") val startupVideoSize: String?,
            @SerializedName("userRole") val userRole: UserRole
        ) {

            /**
             * One toolbar button entry, described only by its role.
             */
            data class BarButton(
                @SerializedName("role") val role: Role,
            )
        }
    }
}
