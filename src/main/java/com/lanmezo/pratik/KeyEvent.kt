/*
 * Sealed key-event type whose only case is the back button.
 */
package com.lanmezo.pratik

sealed class KeyEvent {
    object BackButton: KeyEvent()
}
