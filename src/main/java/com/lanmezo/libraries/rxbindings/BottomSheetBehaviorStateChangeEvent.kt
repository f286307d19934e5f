package com.lanmezo.libraries.rxbindings

import android.view.View

/**
 * A state change event for a [BottomSheetBehavior] view.
 *
 * @param view The bottom sheet [View] that this event applies to.
 * @param newState The new value of the new state of the bottom sheet.
 */
data class BottomSheetBehaviorStateChangeEvent(
        val view: View,
        val newState: Int
)
