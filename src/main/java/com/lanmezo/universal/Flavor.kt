/*
 * Flavor checks fixed for the installed build: instant is always false and installed is always
 * true.
 */
package com.lanmezo.universal

private const val AppTypeInstalled = "installed"

private const val AppTypeInstant = "instant"

fun isInstantApp(): Boolean {
  return false
}

fun isInstalledApp(): Boolean {
  return true
}
