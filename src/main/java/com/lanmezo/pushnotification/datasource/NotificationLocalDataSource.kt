/*
 * Abstracts storage of a token and a notifications-enabled flag.
 */
package com.lanmezo.pushnotification.datasource

import kotlinx.coroutines.flow.Flow

interface NotificationLocalDataSource {
    suspend fun setToken(token: String)
    fun getToken(): Flow<String?>
    fun isNotificationsEnabled():Boolean
}
