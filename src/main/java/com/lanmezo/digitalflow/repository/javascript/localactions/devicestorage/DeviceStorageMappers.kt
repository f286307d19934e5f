/*
 * Translates device storage calls in both directions: request entities read from JSON become
 * LocalActionRequest.ExpectedResponse objects that carry the caller's callback and key.
 * LocalActionResponse success variants become result entities for the reply. Get and has results
 * copy one field into a nested Success, while remove and set results carry no data. Each request
 * mapper passes the callback string through unchanged.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.devicestorage

import com.lanmezo.digitalflow.repository.LocalActionRequest
import com.lanmezo.digitalflow.repository.LocalActionResponse

/**
 * The returned value is copied as-is into the nested Success, with no conversion or default.
 */
internal fun LocalActionResponse.Success.DeviceStorageGet.toDeviceStorageGetResultEntity() : DeviceStorageGetResultEntity {
    return DeviceStorageGetResultEntity(success = DeviceStorageGetResultEntity.Success(value = this.value))
}

internal fun LocalActionResponse.Success.DeviceStorageHas.toDeviceStorageHasResultEntity(): DeviceStorageHasResultEntity {
    return DeviceStorageHasResultEntity(success = DeviceStorageHasResultEntity.Success(has = this.has))
}

/**
 * Remove and set return no data, so both map to an empty success result.
 */
fun LocalActionResponse.Success.DeviceStorageRemove.toDeviceStorageRemoveResultEntity(): DeviceStorageRemoveResultEntity {
    return DeviceStorageRemoveResultEntity()
}

fun LocalActionResponse.Success.DeviceStorageSet.toDeviceStorageSetResultEntity(): DeviceStorageSetResultEntity {
    return DeviceStorageSetResultEntity()
}

internal fun DeviceStorageGetRequestEntity.toLocalActionRequestDeviceStorageGet(): LocalActionRequest.ExpectedResponse.DeviceStorageGet {
    return LocalActionRequest.ExpectedResponse.DeviceStorageGet(
        callback = this.callback,
        key = this.parameters.key
    )
}

internal fun DeviceStorageHasRequestEntity.toLocalActionRequestDeviceStorageHas(): LocalActionRequest.ExpectedResponse.DeviceStorageHas {
    return LocalActionRequest.ExpectedResponse.DeviceStorageHas(
        callback = this.callback,
        key = this.parameters.key
    )
}

fun DeviceStorageRemoveRequestEntity.toLocalActionRequestDeviceStorageRemove(): LocalActionRequest.ExpectedResponse.DeviceStorageRemove {
    // Unlike the other mappers, this one compiles the key into a regular expression, so characters
    // such as '.' or '*' act as pattern syntax, and an invalid pattern like "(" throws
    // PatternSyntaxException during mapping.
    return LocalActionRequest.ExpectedResponse.DeviceStorageRemove(
        callback = this.callback,
        key = this.parameters.key.toRegex()
    )
}

fun DeviceStorageSetRequestEntity.toLocalActionRequestDeviceStorageSet(): LocalActionRequest.ExpectedResponse.DeviceStorageSet {
    return LocalActionRequest.ExpectedResponse.DeviceStorageSet(
        callback = this.callback,
        key = this.parameters.key,
        value = this.parameters.value
    )
}
