/*
 * Thrown by DeviceStorageRepositoryImpl.get when a key has no stored string.
 */
package com.lanmezo.com.devicestorage

class UnknownKeyException(message: String? = null, cause: Throwable? = null) : Exception(message, cause)
