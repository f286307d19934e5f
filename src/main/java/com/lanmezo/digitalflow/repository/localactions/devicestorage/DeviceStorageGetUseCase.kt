/*
 * Reads a value from device storage on a chosen dispatcher, in two forms. The request-based call
 * cleans the repository first. It then returns a success holding the stored value, or logs and
 * returns an UnknownKey failure. The key-based call skips cleaning and returns null for an unknown
 * key.
 */
package com.lanmezo.digitalflow.repository.localactions.devicestorage

import com.lanmezo.com.devicestorage.DeviceStorageRepository
import com.lanmezo.com.devicestorage.UnknownKeyException
import com.lanmezo.digitalflow.repository.LocalActionRequest
import com.lanmezo.digitalflow.repository.LocalActionResponse
import com.lanmezo.pratik.logs.Logger
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class DeviceStorageGetUseCase @Inject constructor(private val deviceStorageRepository: DeviceStorageRepository) {

    suspend operator fun invoke(
        deviceStorageRequest: LocalActionRequest.ExpectedResponse.DeviceStorageGet,
        coroutineDispatcher: CoroutineDispatcher = Dispatchers.IO
    ): LocalActionResponse = withContext(coroutineDispatcher) {
        // The clean runs before every lookup made through this overload, so the get below reads
        // the repository as it is after cleaning.
        deviceStorageRepository.clean()
        try {
            LocalActionResponse.Success.DeviceStorageGet(
                request = deviceStorageRequest,
                value = deviceStorageRepository.get(deviceStorageRequest.key)
            )
        } catch (exception: UnknownKeyException) {
            Logger.e("No value matching key: ${deviceStorageRequest.key}", exception)
            LocalActionResponse.Failure.UnknownKey(
                request = deviceStorageRequest
            )
        }
    }

    /**
     * Only UnknownKeyException becomes null. Any other exception thrown by get is rethrown from
     * await to the caller.
     */
    suspend operator fun invoke(
        key: String,
        coroutineDispatcher: CoroutineDispatcher = Dispatchers.IO
    ): String? = CoroutineScope(coroutineDispatcher).async {
        try {
            return@async deviceStorageRepository.get(key)
        } catch (exception: UnknownKeyException) {
            return@async null
        }
    }.await()
}
