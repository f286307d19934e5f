/*
 * Repository failure cases, where the only case is a missing token.
 */
package com.lanmezo.pushnotification.model

sealed class NotificationRepositoryError {
    object TokenNotFound: NotificationRepositoryError()
}
