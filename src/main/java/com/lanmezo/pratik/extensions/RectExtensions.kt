package com.lanmezo.pratik.extensions

import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF

fun Rect.center(): Point {
    return Point(this.centerX(), this.centerY())
}

/**
 * returns a new Rect, scaled from this one by multiplying its edges by the given scale factor
 **/
fun Rect.scale(scaleFactor: Double): Rect {
    // Scaling goes through RectF to avoid truncating each edge to an int before rounding.
    val scaledRectf: RectF = RectF(this).scale(scaleFactor)
    val scaledRect = Rect()
    // roundOut floors left/top and ceils right/bottom, so the integer rect always covers the
    // scaled float rect.
    scaledRectf.roundOut(scaledRect)
    return scaledRect
}
