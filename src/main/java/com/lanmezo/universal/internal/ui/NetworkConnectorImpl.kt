package com.lanmezo.universal.internal.ui

import com.lanmezo.libraries.network.NetworkConnector
import retrofit2.Retrofit

/**
 * Implementation of Network Connector
 *
 * @param client Base Retrofit client
 */
data class NetworkConnectorImpl(private val client: Retrofit) : NetworkConnector {

    /**
     * Each call asks Retrofit for a new proxy of the given service interface.
     */
    override fun <T> create(service: Class<T>): T {
        return client.create(service)
    }
}
