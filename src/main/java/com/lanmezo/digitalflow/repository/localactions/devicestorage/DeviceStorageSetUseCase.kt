/*
 * Saves a key and value through DeviceStorageRepository on a coroutine dispatcher that defaults to
 * Dispatchers.IO. One overload takes a DeviceStorageSet request and returns it wrapped in a
 * success response; the other takes raw strings and returns Unit.
 */
package com.lanmezo.digitalflow.repository.localactions.devicestorage

import com.lanmezo.com.devicestorage.DeviceStorageRepository
import com.lanmezo.digitalflow.repository.LocalActionRequest
import com.lanmezo.digitalflow.repository.LocalActionResponse

import javax.inject.Inject

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DeviceStorageSetUseCase @Inject constructor(
    private val deviceStorageRepository: DeviceStorageRepository
) {

    suspend operator fun invoke(
        deviceStorageRequest: LocalActionRequest.ExpectedResponse.DeviceStorageSet,
        coroutineDispatcher: CoroutineDispatcher = Dispatchers.IO
    ): LocalActionResponse.Success.DeviceStorageSet = withContext(coroutineDispatcher) {
        // The success is built only after save returns; if save throws, no response is produced
        // and the exception reaches the caller.
        deviceStorageRepository.save(deviceStorageRequest.key, deviceStorageRequest.value)
        LocalActionResponse.Success.DeviceStorageSet(deviceStorageRequest)
    }

    suspend operator fun invoke(
        key: String,
        value: String,
        coroutineDispatcher: CoroutineDispatcher = Dispatchers.IO
    ) {
        withContext(coroutineDispatcher) {
            deviceStorageRepository.save(key, value)
        }
    }

}
