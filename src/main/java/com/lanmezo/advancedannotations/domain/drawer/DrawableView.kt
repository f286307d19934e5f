/*
 * Plain View whose drawing is delegated to a replaceable onDraw callback; while the callback is
 * null nothing is drawn, and the view is made non-clickable on creation.
 */
package com.lanmezo.advancedannotations.domain.drawer

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View

class DrawableView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    var onDraw: ((canvas: Canvas) -> Unit)? = null

    init {
        isClickable = false
    }

    override fun onDraw(canvas: Canvas) {
        onDraw?.invoke(canvas)
    }
}
