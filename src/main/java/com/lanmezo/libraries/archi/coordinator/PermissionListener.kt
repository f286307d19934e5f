/*
 * Implemented by coordinators to receive permission results; true means consumed.
 */
package com.lanmezo.libraries.archi.coordinator

interface PermissionListener {

    fun onRequestPermissionsResult(permission: Permission): Boolean
}
