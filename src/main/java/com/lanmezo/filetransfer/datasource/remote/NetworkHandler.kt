package com.lanmezo.filetransfer.datasource.remote

import android.content.Context
import android.net.ConnectivityManager

/**
 * Tells the remote data source whether a network connection is up before it calls the server.
 */
class NetworkHandler(private val context: Context) {
    @Suppress("DEPRECATION")
    val isConnected: Boolean
        get() = (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
            .activeNetworkInfo?.isConnected == true
}
