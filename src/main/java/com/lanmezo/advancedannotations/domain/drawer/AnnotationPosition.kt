/*
 * Holds a position as fractions of view width and height, built either from strings in
 * thousandths, so "500" gives 0.5, or from touch pixels divided by the view size.
 */
package com.lanmezo.advancedannotations.domain.drawer

import android.view.View

import com.lanmezo.advancedannotations.domain.event.EventInterpreterImpl

data class AnnotationPosition(val x: Double, val y: Double) {
    companion object {
        internal fun from(x: String, y: String): AnnotationPosition {
            return AnnotationPosition(x.toInt() / 1000.0, y.toInt() / 1000.0)
        }

        internal fun from(event: EventInterpreterImpl.TouchEvent, view: View): AnnotationPosition {
            val x = event.x
            val y = event.y
            return AnnotationPosition(x / view.width.toDouble(), y / view.height.toDouble())
        }
    }
}
