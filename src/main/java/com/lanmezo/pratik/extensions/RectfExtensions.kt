package com.lanmezo.pratik.extensions

import android.graphics.PointF
import android.graphics.RectF

fun RectF.center(): PointF {
    return PointF(this.centerX(), this.centerY())
}

/**
 * returns a new RectF, scaled from this one by multiplying its edges by the given scale factor
 **/
fun RectF.scale(scaleFactor: Double): RectF {
    // Edges are multiplied about the origin, not the center, so a rect at (10,10,20,20) scaled by
    // 2 becomes (20,20,40,40).
    val scaledRect = RectF(
        (this.left * scaleFactor).toFloat(),
        (this.top * scaleFactor).toFloat(),
        (this.right * scaleFactor).toFloat(),
        (this.bottom * scaleFactor).toFloat()
    )
    return scaledRect
}
