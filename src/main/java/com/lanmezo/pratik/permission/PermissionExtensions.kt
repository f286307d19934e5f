/*
 * Lets an activity or fragment request Permission values and receive typed results through a
 * callback. registerForPermissions stores one launcher per owner, requestPermissions records a tag
 * and launches that launcher with manifest strings, and the converted result reaches the callback
 * with that owner's current tag.
 */
package com.lanmezo.pratik.permission

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import java.util.WeakHashMap

/**
 * Weak keys let an entry disappear once its activity or fragment is no longer strongly referenced.
 */
private val permissionsRequesters: WeakHashMap<Any, ActivityResultLauncher<Array<String>>> = WeakHashMap()
/**
 * Holds only the latest tag per owner, so a second request made before the first result arrives
 * overwrites it.
 */
private val permissionsTag: WeakHashMap<Any, String?> = WeakHashMap()

fun List<PermissionResult>.areAllPermissionsGranted() = deniedPermissions().isEmpty()

fun List<PermissionResult>.deniedPermissions() = filterNot { it.isGranted }.map { it.permission }

@OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
fun AppCompatActivity.registerForPermissions(callback: (List<PermissionResult>, String?) -> Unit) {
    // The Activity Result API requires this registration to happen before the activity is started.
    val activityResultLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
        callback(it.toPermissionResults(), permissionsTag[this])
    }
    permissionsRequesters[this] = activityResultLauncher
}

@OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
fun Fragment.registerForPermissions(callback: (List<PermissionResult>, String?) -> Unit) {
    val activityResultLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
        callback(it.toPermissionResults(), permissionsTag[this])
    }
    permissionsRequesters[this] = activityResultLauncher
}

private fun request(permissions: List<Permission>, permissionsRequester: ActivityResultLauncher<Array<String>>?) {
    permissionsRequester?.let {
        it.launch(permissions.map(Permission::toManifestPermission).toTypedArray())
    } ?: throw IllegalStateException("registerForPermissions must first be called, to be able to request permissions")
}

fun Fragment.requestPermissions(permissions: List<Permission>, tag: String? = null) {
    permissionsTag[this] = tag
    request(permissions, permissionsRequesters[this])
}

fun AppCompatActivity.requestPermissions(permissions: List<Permission>, tag: String? = null) {
    permissionsTag[this] = tag
    request(permissions, permissionsRequesters[this])
}
