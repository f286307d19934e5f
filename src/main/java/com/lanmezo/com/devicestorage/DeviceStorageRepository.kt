/*
 * String key-value store: get throws UnknownKeyException for an absent key, and removal works by
 * exact key or by regex.
 */
package com.lanmezo.com.devicestorage

interface DeviceStorageRepository {

    @Throws(UnknownKeyException::class)
    operator fun get(key: String): String

    operator fun contains(key: String): Boolean

    fun save(key: String, value: String)

    fun remove(key: String)

    fun remove(regex: Regex)

    fun clean()
}
