/*
 * Draws a polyline annotation as a Path on a DrawableView added to the given ViewGroup, stretched
 * over it when that group is a ConstraintLayout. The path starts at the constructor position and
 * each add appends a point to both the stored list and the path, converting it to coordinates with
 * xFor and yFor against the current view. Moving only changes a translation offset and recolouring
 * only swaps the stroke Paint; both just flag an update that takes effect on invalidate.
 * reloadLayout rebuilds the path from the stored points and redraws at once.
 */
package com.lanmezo.advancedannotations.domain.drawer.annotation

import android.graphics.Color
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.Path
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

class LineAnnotation(
    view: ViewGroup,
    private val position: AnnotationPosition,
    color: AnnotationColor
) : Annotation(view), AddPosition, SetPosition, SetColor {

    private val strokeWidth = getDimension(R.dimen.path_stroke_width)
    private val outlineWidth = getDimension(R.dimen.path_outline_width)
    private val cornerRadius = getDimension(R.dimen.path_radius_effect)

    private val positions: ArrayList<AnnotationPosition> = ArrayList()

    /**
     * White outline wider than the stroke by outlineWidth; drawn first, it shows as a border of
     * outlineWidth / 2 on each side of the coloured line.
     */
    private val outline = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = this@LineAnnotation.strokeWidth + outlineWidth
        strokeJoin = Paint.Join.ROUND
        strokeCap = Paint.Cap.ROUND
        pathEffect = CornerPathEffect(cornerRadius)
    }

    private var stroke = getStroke(color)
    private val path = Path()

    private val content: DrawableView = DrawableView(view.context).apply {
        // Offsets are scaled by the current view size, so offsetX 0.1 on a 500 px wide view shifts
        // the drawing 50 px; outline is drawn before stroke so the stroke stays on top.
        onDraw = { canvas ->
            canvas.translate((offsetX * view.width).toFloat(), (offsetY * view.height).toFloat())
            canvas.drawPath(path, outline)
            canvas.drawPath(path, stroke)
        }
    }
    /**
     * Difference between the latest set position and the start position; zero until set is called.
     */
    private var offsetX = 0.0
    private var offsetY = 0.0

    init {
        view.addView(content)

        if (view is ConstraintLayout) {
            view.applyConstraints { layoutOver(content) }
        }

        startAtPosition(position)
    }

    /**
     * The start point itself is not stored in positions; reloadLayout takes it from the
     * constructor position instead.
     */
    private fun startAtPosition(position: AnnotationPosition) {
        positions.clear()
        path.moveTo(position.xFor(view), position.yFor(view))
    }

    private fun addPosition(position: AnnotationPosition) {
        positions.add(position)
        path.lineTo(position.xFor(view), position.yFor(view))
    }

    private fun getStroke(annotationColor: AnnotationColor) =
        Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG).apply {
            color = annotationColor.toColor()
            style = Paint.Style.STROKE
            strokeWidth = this@LineAnnotation.strokeWidth
            strokeJoin = Paint.Join.ROUND
            strokeCap = Paint.Cap.ROUND
            pathEffect = CornerPathEffect(cornerRadius)
        }

    override fun updateLayout() {
        content.invalidate()
    }

    /**
     * Measured from the original start, so repeated calls replace rather than accumulate; setting
     * the start position again gives zero offset.
     */
    override fun set(position: AnnotationPosition) {
        offsetX = position.x - this.position.x
        offsetY = position.y - this.position.y
        needsUpdate()
    }

    /**
     * Replaces the paint only; the path and outline are unchanged.
     */
    override fun set(color: AnnotationColor) {
        stroke = getStroke(color)
        needsUpdate()
    }

    override fun delete() {
        // Removes the drawing view from whatever parent currently holds it.
        content.parent.let { it as ViewGroup }.removeView(content)
    }

    override fun moveToFront() {
        content.bringToFront()
    }

    override fun add(position: AnnotationPosition) {
        addPosition(position)
        needsUpdate()
    }

    /**
     * The path holds converted coordinates, so it is cleared and rebuilt from the stored points;
     * this redraws immediately instead of going through needsUpdate.
     */
    override fun reloadLayout() {
        path.reset()
        // Uses the constructor start position; the lambda parameter below shadows that name only
        // inside the loop.
        path.moveTo(position.xFor(view), position.yFor(view))
        positions.forEach { position ->
            path.lineTo(position.xFor(view), position.yFor(view))
        }
        updateLayout()
    }
}
