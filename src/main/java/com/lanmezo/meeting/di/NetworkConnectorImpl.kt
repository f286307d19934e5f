package com.lanmezo.meeting.di

import com.lanmezo.libraries.network.NetworkConnector
import retrofit2.Retrofit

/**
 * Creates REST service implementations from the given Retrofit client.
 */
data class NetworkConnectorImpl(
    private val client: Retrofit
) : NetworkConnector {
    /**
     * Delegates to Retrofit, which builds an implementation of the given service interface.
     */
    override fun <T> create(service: Class<T>): T {
        return client.create(service)
    }
}
