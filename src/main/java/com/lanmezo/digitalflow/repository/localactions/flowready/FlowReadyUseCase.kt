package com.lanmezo.digitalflow.repository.localactions.flowready

import com.lanmezo.digitalflow.repository.localactions.devicestorage.DeviceStorageSetUseCase
import com.lanmezo.pratik.PermanentFlowKey
import javax.inject.Inject

class FlowReadyUseCase @Inject constructor(
    private val deviceStorageSetUseCase: DeviceStorageSetUseCase,
) {

    /**
     * Each permanent flow writes under this one key, so a later call replaces the stored URL.
     */
    private val key = PermanentFlowKey

    /**
     * Stores in device storage the URL to start the flow again,
     * when the flow is allowed to be permanent.
     */
    suspend operator fun invoke(url: String?, isPermanent: Boolean?) {
        // A null URL or a null or false isPermanent stores nothing, so a value stored by an
        // earlier flow stays in place.
        if(url != null && isPermanent == true) {
            deviceStorageSetUseCase(key, url)
        }
    }
}
