/*
 * Draws a circular pointer marker at an annotation position by adding a custom-drawn view to the
 * host ViewGroup. Three paints share one radius: a white outline, a translucent fill and a colored
 * stroke. The draw callback reads the current position on every frame, so the setters only swap a
 * field and call needsUpdate instead of moving the view. The fill is copied from the stroke paint,
 * so whenever the stroke is rebuilt the fill has to be rebuilt after it.
 */
package com.lanmezo.advancedannotations.domain.drawer.annotation

import android.graphics.Color
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.lanmezo.advancedannotations.R
import com.lanmezo.advancedannotations.domain.drawer.AnnotationColor
import com.lanmezo.advancedannotations.domain.drawer.AnnotationPosition
import com.lanmezo.advancedannotations.domain.drawer.DrawableView
import com.lanmezo.advancedannotations.domain.drawer.toColor
import com.lanmezo.advancedannotations.domain.drawer.xFor
import com.lanmezo.advancedannotations.domain.drawer.yFor
import com.lanmezo.libraries.ui.applyConstraints
import com.lanmezo.libraries.ui.layoutOver

class PointerAnnotation(view: ViewGroup, position: AnnotationPosition, color: AnnotationColor) :
    Annotation(view), SetPosition, SetColor {

    companion object {
        /**
         * Integer division gives 51, about a fifth of the 0 to 255 alpha range.
         */
        private const val FILL_OPACITY = 102 / 2
    }

    private val strokeWidth = getDimension(R.dimen.path_stroke_width)
    private val outlineWidth = getDimension(R.dimen.path_outline_width)
    private val cornerRadius = getDimension(R.dimen.path_radius_effect)
    private val pointerRadius = getDimension(R.dimen.pointer_radius)
    /**
     * White halo wider than the colored stroke by outlineWidth; it is drawn first, so it shows as
     * a rim around the stroke.
     */
    private val outline = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = Color.WHITE
        this.style = Paint.Style.STROKE
        this.strokeWidth = this@PointerAnnotation.strokeWidth + outlineWidth
        strokeJoin = Paint.Join.ROUND
        strokeCap = Paint.Cap.ROUND
        pathEffect = CornerPathEffect(cornerRadius)
    }

    private var position: AnnotationPosition = position
    private var stroke = getStroke(color)
    /**
     * Must be initialized after stroke because getFill copies that paint.
     */
    private var fill = getFill()

    private val content = DrawableView(view.context).apply {
        // The canvas is translated to the position, so the circles are drawn at the origin. The
        // outline goes first, then the fill, then the stroke one pixel smaller in radius, and each
        // one covers the last.
        onDraw = {
            it.save()
            it.translate(
                this@PointerAnnotation.position.xFor(view),
                this@PointerAnnotation.position.yFor(view)
            )
            it.drawCircle(0f, 0f, pointerRadius, outline)
            it.drawCircle(0f, 0f, pointerRadius, fill)
            it.drawCircle(0f, 0f, pointerRadius - 1, stroke)
            it.restore()
        }
    }

    init {
        view.addView(content)
        if (view is ConstraintLayout) {
            view.applyConstraints {
                layoutOver(content)
            }
        }
    }

    // Translucent fill in the stroke's color, kept separate from the stroke paint
    private fun getFill(): Paint {
        return Paint(stroke).apply {
            style = Paint.Style.FILL
            alpha = FILL_OPACITY
        }
    }

    private fun getStroke(color: AnnotationColor): Paint {
        return Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG).apply {
            this.color = color.toColor()
            this.style = Paint.Style.STROKE
            strokeWidth = this@PointerAnnotation.strokeWidth
            strokeJoin = Paint.Join.ROUND
            strokeCap = Paint.Cap.ROUND
            pathEffect = CornerPathEffect(cornerRadius)
        }
    }

    override fun set(position: AnnotationPosition) {
        this.position = position
        needsUpdate()
    }

    override fun set(color: AnnotationColor) {
        stroke = getStroke(color)
        fill = getFill()
        needsUpdate()
    }

    override fun delete() {
        (content.parent as ViewGroup).removeView(content)
    }

    override fun moveToFront() {
        content.bringToFront()
    }

    /**
     * Only invalidates: the draw callback works out the position itself, so no layout pass is
     * needed.
     */
    override fun reloadLayout() = updateLayout()

    override fun updateLayout() {
        content.invalidate()
    }
}
