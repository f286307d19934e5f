/*
 * Context extensions that tell an instant app from an installed one using one boolean resource;
 * Java callers reach them through InstantAppWrapper.
 */
@file:JvmName("InstantAppWrapper")

package com.lanmezo.pratik

import android.content.Context

/**
 * Reads the `universal_isInstantApp` resource.
 */
fun Context.isInstantApp(): Boolean {
    return resources.getBoolean(R.bool.universal_isInstantApp)
}

fun Context.isInstalledApp(): Boolean {
    return isInstantApp().not()
}
