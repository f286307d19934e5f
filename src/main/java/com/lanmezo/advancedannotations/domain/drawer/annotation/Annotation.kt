/*
 * Base for annotations living inside a ViewGroup: needsUpdate only raises a flag, and invalidate
 * runs updateLayout once if flagged, so several changes between invalidate calls cost one
 * relayout.
 */
package com.lanmezo.advancedannotations.domain.drawer.annotation

import android.view.ViewGroup

import androidx.annotation.DimenRes

abstract class Annotation(val view: ViewGroup) {

    private var needsUpdate = false

    fun needsUpdate() {
        needsUpdate = true
    }

    fun invalidate() {
        if (needsUpdate) updateLayout()
        needsUpdate = false
    }

    abstract fun updateLayout()

    abstract fun delete()

    abstract fun moveToFront()

    abstract fun reloadLayout()

    fun getDimension(@DimenRes res: Int) =
        view.context.resources.getDimensionPixelSize(res).toFloat()
}
