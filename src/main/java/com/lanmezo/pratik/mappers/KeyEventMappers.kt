/*
 * Maps an integer key code to a KeyEvent, or null otherwise.
 */
package com.lanmezo.pratik.mappers

import com.lanmezo.pratik.KeyEvent

internal fun Int.toKeyEvent(): KeyEvent? =
    when (this) {
        // Android KEYCODE_BACK
        4 -> KeyEvent.BackButton
        else -> null
    }
