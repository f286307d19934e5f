/*
 * Reads the display rotation the same way as the activity variant, through the host activity.
 * requireActivity throws when the fragment is not attached.
 */
package com.lanmezo.pratik.extensions

import androidx.fragment.app.Fragment
import com.lanmezo.pratik.utils.isAtLeastSdk30

val Fragment.rotation: Int
    get() = if (isAtLeastSdk30()) requireActivity().display!!.rotation
    else requireActivity().windowManager.defaultDisplay.rotation
