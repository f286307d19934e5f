/*
 * Maps between the system-info JavaScript entities and the repository's LocalActionRequest and
 * LocalActionResponse types. The request mapping keeps only the callback. The response mapping
 * copies the string fields and turns the boolean availability flags into a list of capability
 * strings.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.systeminfo

import com.lanmezo.digitalflow.repository.LocalActionRequest
import com.lanmezo.digitalflow.repository.LocalActionResponse

internal fun SystemInfoRequestEntity.toLocalActionRequestSystemInfo() = LocalActionRequest.ExpectedResponse.SystemInfo(callback)
/**
 * The arguments go by position into Success, and all of them are Strings, so reordering them would
 * swap values without a compile error.
 */
internal fun LocalActionResponse.Success.SystemInfo.toSystemInfoResultEntity(): SystemInfoResultEntity = SystemInfoResultEntity(
    SystemInfoResultEntity.Success(
        version,
        platform,
        applicationIdentifier,
        device,
        os,
        software,
        deviceModel,
        deviceType,
        platformVersion,
        appVersion,

        arrayListOf<String>().apply {
            // The list order is fixed by these checks: for example, if only isOcrAvailable and
            // isAlertAvailable are true, the list is ["ocr", "alert"], and if no flag is true it
            // is empty.
            if (isBackCameraAvailable)
                add(SystemInfoResultEntity.Capability.BackCamera.value)

            if (isOcrAvailable)
                add(SystemInfoResultEntity.Capability.Ocr.value)

            if (isCallAvailable)
                add(SystemInfoResultEntity.Capability.Call.value)

            if (isPushNotificationAvailable)
                add(SystemInfoResultEntity.Capability.PushNotification.value)

            if (isAlertAvailable)
                add(SystemInfoResultEntity.Capability.Alert.value)

            if (isAiAvailable)
                add(SystemInfoResultEntity.Capability.Ai.value)

        }
    )
)
