package com.lanmezo.meeting.util

/**
 * Returns the largest rect with the given width/height ratio, centered inside the view after
 * trimming safeArea of each side. E.g. 1000x1000, safeArea 0.1, ratio 2 gives 900x450 at start 50,
 * top 275.
 */
fun findRect(width: Int, height: Int, safeArea: Float, ratio: Float): Rect {
    val rect = Rect(
        top =  0f,
        start = 0f,
        width = width.toFloat(),
        height = height.toFloat()
    )

    val bestFit = inset(
        rect,
        (rect.width * safeArea) / 2,
        (rect.height * safeArea) / 2,
    )

    // Wider than the ratio allows, so the height is kept and the extra width split evenly on both
    // sides.
    val (start, top) = if (bestFit.width / ratio> bestFit.height) {
        val xOffset = (bestFit.width - bestFit.height * ratio) / 2
        // Préservation de la hauteur
        Pair(xOffset, 0f)
    } else {
        val yOffset = (bestFit.height - bestFit.width / ratio) / 2
        // préservation de la largeur
        Pair(0f, yOffset)
    }

    // Only one of start and top is non-zero, so only one axis shrinks.
    return inset(bestFit, start, top)
}

// Shrinks the rect by dx on the left and right and by dy on the top and bottom
private fun inset(r: Rect, dx: Float, dy: Float): Rect {
    return Rect(
        top = r.top + dy,
        start = r.start + dx,
        width = r.width - dx * 2,
        height = r.height - 2 * dy,
    )
}
