package com.lanmezo.libraries.network

/**
 * Gives the features their REST services from the host's configured client (Retrofit in the hosts).
 */
interface NetworkConnector {
    fun <T> create(service: Class<T>): T
}
