/*
 * Holds an annotation scale as a whole-number percentage; fromView rounds a fraction such as 0.5
 * to 50 before its view-dependent adjustment.
 */
package com.lanmezo.advancedannotations.domain.drawer

import android.view.View

import kotlin.math.roundToInt

data class AnnotationScale(private val percentage: Int) {

    companion object {
        const val WidthReference = 640f

        fun fromView(view: View, value: Float) =
            AnnotationScale((value * 100).roundToInt().fromView(view))
    }

    /**
     * Text scale is percentage * 4 + 7 before forView, so 50 gives 207 and 0 gives 7.
     */
    fun textScaleForView(view: View) = (percentage * 4 + 7f).forView(view)

    fun valueForView(view: View) = (percentage / 100f).forView(view)

    val percentString get() = "$percentage"

    val isHundred get() = percentage == 100

    val isZero get() = percentage == 0
}
