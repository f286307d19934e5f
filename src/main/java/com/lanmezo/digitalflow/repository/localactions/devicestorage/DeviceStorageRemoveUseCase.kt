/*
 * Deletes a key from device storage on the given dispatcher and reports success, carrying back the
 * original request.
 */
package com.lanmezo.digitalflow.repository.localactions.devicestorage

import com.lanmezo.com.devicestorage.DeviceStorageRepository
import com.lanmezo.digitalflow.repository.LocalActionRequest
import com.lanmezo.digitalflow.repository.LocalActionResponse
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DeviceStorageRemoveUseCase @Inject constructor(
    private val deviceStorageRepository: DeviceStorageRepository
) {
    /**
     * No check is made that the key existed. Removing a missing key reports success just as an
     * existing one does, as long as remove does not throw.
     */
    suspend operator fun invoke(
        deviceStorageRequest: LocalActionRequest.ExpectedResponse.DeviceStorageRemove,
        coroutineDispatcher: CoroutineDispatcher = Dispatchers.IO
    ): LocalActionResponse.Success.DeviceStorageRemove = withContext(coroutineDispatcher) {
        // The response is built only after remove returns. If remove throws, the exception leaves
        // invoke and no response is produced.
        deviceStorageRepository.remove(deviceStorageRequest.key)
        LocalActionResponse.Success.DeviceStorageRemove(request = deviceStorageRequest)
    }
}
