/*
 * Open base type for the Gson-mapped push notification payload classes.
 */
package com.lanmezo.pratik

open class PushNotificationPayload
