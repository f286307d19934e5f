/*
 * Pairs one Permission with whether the request result granted it.
 */
package com.lanmezo.pratik.permission

data class PermissionResult(val permission: Permission, val isGranted: Boolean)
