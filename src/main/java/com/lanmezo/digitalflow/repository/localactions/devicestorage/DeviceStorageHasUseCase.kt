/*
 * Answers whether device storage holds a key. The lookup runs on the given dispatcher, which
 * defaults to Dispatchers.IO.
 */
package com.lanmezo.digitalflow.repository.localactions.devicestorage

import com.lanmezo.com.devicestorage.DeviceStorageRepository
import com.lanmezo.digitalflow.repository.LocalActionRequest
import com.lanmezo.digitalflow.repository.LocalActionResponse
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DeviceStorageHasUseCase @Inject constructor(
    private val deviceStorageRepository: DeviceStorageRepository
) {
    /**
     * The return type is the success subtype itself, so callers need no failure branch. Tests can
     * pass their own dispatcher in place of IO.
     */
    suspend operator fun invoke(
        deviceStorageRequest: LocalActionRequest.ExpectedResponse.DeviceStorageHas,
        coroutineDispatcher: CoroutineDispatcher = Dispatchers.IO
    ): LocalActionResponse.Success.DeviceStorageHas = withContext(coroutineDispatcher) {
        // Always succeeds; a missing key yields has = false rather than a failure response.
        LocalActionResponse.Success.DeviceStorageHas(
            request = deviceStorageRequest,
            has = deviceStorageRepository.contains(deviceStorageRequest.key)
        )
    }
}
