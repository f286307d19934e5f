/*
 * Converts annotation values between normalized, 640-reference and on-screen pixel units, picks a
 * contrasting stroke colour, and parses hex colour strings into Android colour ints.
 */
package com.lanmezo.advancedannotations.domain.drawer

import android.graphics.Color
import android.view.View
import android.view.ViewGroup

import kotlin.math.max
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sqrt

/**
 * An explicit scale takes priority; a null scale falls back to the view-size ratio.
 */
internal fun AnnotationScale?.forView(view: View): Float = this?.valueForView(view) ?: fromViewScale(view)

/**
 * Maps on-screen pixels back to the 640 reference, so on a 1280x720 view 100 becomes 50.
 */
internal fun Int.fromView(view: View) = (this / fromViewScale(view)).roundToInt()

internal fun Int.forView(view: View) = (this * fromViewScale(view)).roundToInt()

internal fun Float.forView(view: View) = this * fromViewScale(view)

// Scale relative to a 640px reference on the view's longest side
private fun fromViewScale(view: View) = max(view.width, view.height) / 640f

internal fun AnnotationPosition.distanceWith(position: AnnotationPosition, view: ViewGroup): Double {
    return sqrt((xFor(view) - position.xFor(view)).toDouble().pow(2) + (yFor(view) - position.yFor(view)).toDouble().pow(2))
}

internal fun AnnotationColor.getStroke(): AnnotationColor {
    // Expects a six-digit RRGGBB hex string without a leading hash.
    val c = value.toInt(16)

    // Relative luminance with Rec. 709 weights, scaled by 10000
    val luminance = ((c shr 16) and 0xFF) * 2126 +
            ((c shr 8) and 0xFF) * 7152 +
            (c and 0xFF) * 722
    // 1280000 is 128 of 255 at this scale, so dark colours get the F0F0F0 stroke, while white
    // FFFFFF scores 2550000 and gets 101010.
    return AnnotationColor(if (luminance < 1280000) "F0F0F0" else "101010")
}

internal fun AnnotationColor.toColor(): Int = Color.parseColor("#${value}")

internal fun AnnotationPosition.xFor(view: View) = (x * view.width).toFloat()

internal fun AnnotationPosition.yFor(view: View) = (y * view.height).toFloat()
