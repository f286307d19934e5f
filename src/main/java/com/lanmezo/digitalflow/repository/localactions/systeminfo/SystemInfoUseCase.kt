/*
 * Builds a system-info response for the requesting local action. It collects device, platform and
 * app details and capability flags from the system-info repository. It also asks the
 * push-notification use case whether notifications are enabled. The whole build runs on the given
 * dispatcher, which is IO by default.
 */
package com.lanmezo.digitalflow.repository.localactions.systeminfo

import com.lanmezo.digitalflow.repository.LocalActionRequest
import com.lanmezo.digitalflow.repository.LocalActionResponse
import com.lanmezo.digitalflow.repository.localactions.pushnotification.PushNotificationUseCase
import com.lanmezo.systeminfo.lib.SystemInfoRepository
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SystemInfoUseCase @Inject internal constructor(
    private val systemInfoRepository: SystemInfoRepository,
    private val pushNotificationUseCase: PushNotificationUseCase,
) {
    /**
     * The version is a fixed string returned on every read, not a value taken from the repository.
     */
    private val digitalFlowVersion get() = "3.0.0"

    suspend operator fun invoke(
        systemInfoRequest: LocalActionRequest.ExpectedResponse.SystemInfo,
        coroutineDispatcher: CoroutineDispatcher = Dispatchers.IO,
    ) = withContext(coroutineDispatcher) {
        // The back-camera flag comes from the repository's isCameraAvailable check.
        // Push-notification availability reflects whether notifications are enabled, and that
        // check reads the context from lanmeZoComponent, which must already be set up.
        LocalActionResponse.Success.SystemInfo(
            request = systemInfoRequest,
            version = digitalFlowVersion,
            platform = systemInfoRepository.platform,
            device = systemInfoRepository.device,
            os = systemInfoRepository.os,
            software = systemInfoRepository.software,
            deviceModel = systemInfoRepository.deviceModel,
            deviceType = systemInfoRepository.deviceType,
            platformVersion = systemInfoRepository.platformVersion,
            appVersion = systemInfoRepository.appVersion,
            isBackCameraAvailable = systemInfoRepository.isCameraAvailable(),
            isOcrAvailable = systemInfoRepository.isOcrAvailable(),
            applicationIdentifier = systemInfoRepository.applicationIdentifier,
            isCallAvailable = systemInfoRepository.isCallAvailable(),
            isPushNotificationAvailable = pushNotificationUseCase.isNotificationsEnabled(),
            isAlertAvailable = systemInfoRepository.isAlertAvailable(),
            isAiAvailable = systemInfoRepository.isAiAvailable(),
        )
    }
}
