/*
 * String constants used elsewhere in the app as names and keys.
 */
package com.lanmezo.pratik

const val DeviceStoragePreferences = "DEVICE_STORAGE_PREFERENCES"

const val PermanentFlowKey = "PermanentFlowKey"

const val NotificationIdExtra = "NOTIFICATION_ID_EXTRA"
