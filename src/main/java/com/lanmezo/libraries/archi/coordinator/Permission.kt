/*
 * Permission result passed to PermissionListener, with its request code and state.
 */
package com.lanmezo.libraries.archi.coordinator

data class Permission(val requestCode: Int, val state: PermissionState)
