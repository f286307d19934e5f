/*
 * The Gson-serialized system-info result, a ResultEntity that wraps one Success object under the
 * "success" key. Most JSON keys match the property names, but applicationIdentifier is written as
 * "appIdentifier". The Capability values are the strings that the mapper puts into the
 * capabilities list.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.systeminfo

import com.google.gson.annotations.SerializedName
import com.lanmezo.digitalflow.repository.javascript.localactions.ResultEntity

internal data class SystemInfoResultEntity(
    @SerializedName("success")
    val success: Success,
) : ResultEntity {

    /**
     * The capabilities list holds plain strings taken from Capability.value, not Capability
     * objects, so it serializes as a JSON array of strings such as ["back_camera","call"].
     */
    data class Success(
        @SerializedName("version")
        val version: String,
        @SerializedName("platform")
        val platform: String,
        @SerializedName("appIdentifier")
        val applicationIdentifier: String,
        @SerializedName("device")
        val device: String,
        @SerializedName("os")
        val os: String,
        @SerializedName("software")
        val software: String,
        @SerializedName("deviceModel")
        val deviceModel: String,
        @SerializedName("deviceType")
        val deviceType: String,
        @SerializedName("platformVersion")
        val platformVersion: String,
        @SerializedName("appVersion")
        val appVersion: String,
        @SerializedName("capabilities")
        val capabilities: List<String>,
    )

    /**
     * Each object holds only a serialized string, so changing a value string changes what appears
     * in the capabilities output.
     */
    sealed class Capability(val value: String) {
        object PushNotification : Capability("push_notification")
        object Alert : Capability("alert")
        object Ocr : Capability("ocr")
        object Call : Capability("call")
        object Ai : Capability("ai")
        object Ar : Capability("ar")
        object LocationService : Capability("location_service")
        object BackCamera : Capability("back_camera")
    }
}
