/*
 * Installs a key listener on a view. The listener maps key codes through toKeyEvent to
 * caller-supplied actions and runs an action only when the key is released.
 */
package com.lanmezo.pratik.extensions

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.lanmezo.pratik.KeyEvent
import com.lanmezo.pratik.mappers.toKeyEvent

@OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
internal fun View.setOnKeyListeners(events: Map<KeyEvent, () -> Unit>) {
    events.keys.forEach { setupKeyEvent(it) }

    // Any mapped key returns true on both press and release, so its press event is consumed too.
    // Unmapped keys return false.
    setOnKeyListener { _, keyCode, keyEvent ->
        keyCode
            .toKeyEvent()
            ?.let { events[it] }
            ?.let { if (keyEvent.action == android.view.KeyEvent.ACTION_UP) it() else Unit }
            ?.let { true } ?: false
    }
}

private fun View.setupKeyEvent(event: KeyEvent) {
    when (event) {
        KeyEvent.BackButton -> {
            // A view receives key events only while it has focus, and focusability in touch mode
            // lets it take focus even after touch input.
            isFocusableInTouchMode = true
            requestFocus()
        }
        else -> {}
    }
}
