package com.lanmezo.pratik.extensions

import android.graphics.Point
import kotlin.math.abs
import kotlin.math.hypot

/**
 * Computes the distance of Point A from Point B.
 */
fun Point.distanceFrom(other: Point): Double {
    // hypot never returns a negative value, so abs leaves the result unchanged.
    return abs(hypot((x - other.x).toDouble(), (y - other.y).toDouble()))
}
