/*
 * Successful repository result carrying the auth token string.
 */
package com.lanmezo.pushnotification.model

data class NotificationRepositorySuccess(val token: String)
