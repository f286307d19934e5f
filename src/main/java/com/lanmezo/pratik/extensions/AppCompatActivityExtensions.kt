/*
 * Reads an activity's display rotation, using display when isAtLeastSdk30() is true and the older
 * defaultDisplay otherwise.
 */
package com.lanmezo.pratik.extensions

import androidx.appcompat.app.AppCompatActivity
import com.lanmezo.pratik.utils.isAtLeastSdk30

val AppCompatActivity.rotation: Int
    get() = if (isAtLeastSdk30()) this.display!!.rotation
    else this.windowManager.defaultDisplay.rotation
