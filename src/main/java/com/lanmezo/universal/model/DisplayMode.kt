/*
 * Three fixed display modes, each carrying its lowercase string value.
 */
package com.lanmezo.universal.model

sealed class DisplayMode(val value : String) {
    object None: DisplayMode("none")
    object Optional: DisplayMode("optional")
    object Mandatory: DisplayMode("mandatory")
}
