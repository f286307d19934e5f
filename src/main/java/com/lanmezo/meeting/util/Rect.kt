/*
 * Axis-aligned rectangle given by its top-left corner and its size.
 */
package com.lanmezo.meeting.util

data class Rect(
    val top: Float,
    val start: Float,
    val width: Float,
    val height: Float
)
