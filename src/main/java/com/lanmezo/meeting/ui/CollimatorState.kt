/*
 * Gone zeroes alpha, safeArea and ratio; Visible fixes alpha at 1 and carries its own safeArea and
 * ratio.
 */
package com.lanmezo.meeting.ui

sealed class CollimatorState(val alpha:Float, open val safeArea:Float, open val ratio:Float) {
    object Gone : CollimatorState(0.0f, 0.0f, 0.0f)
    data class Visible(override val safeArea:Float, override val ratio:Float) : CollimatorState(1.0f, safeArea = safeArea, ratio = ratio)
}
