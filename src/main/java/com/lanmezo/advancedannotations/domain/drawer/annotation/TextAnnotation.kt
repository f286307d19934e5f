/*
 * Draws a text callout over a host ViewGroup. A DrawableView paints a line from an anchor point to
 * the text's centre, a dot at the anchor, and a rounded rectangle behind a separate TextView. Both
 * views are added to the host. The rectangle reads the TextView's current x, y and size, so the
 * TextView must be positioned before the content is redrawn. Setters change the colour, text size,
 * anchor or text and then call needsUpdate. reloadLayout recomputes the TextView width and
 * repositions the text in a later main-loop message.
 */
package com.lanmezo.advancedannotations.domain.drawer.annotation

import android.graphics.Paint
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.TextView
import com.lanmezo.advancedannotations.R
import com.lanmezo.advancedannotations.domain.drawer.AnnotationColor
import com.lanmezo.advancedannotations.domain.drawer.AnnotationPosition
import com.lanmezo.advancedannotations.domain.drawer.AnnotationScale
import com.lanmezo.advancedannotations.domain.drawer.DrawableView
import com.lanmezo.advancedannotations.domain.drawer.TextParameters
import com.lanmezo.advancedannotations.domain.drawer.forView
import com.lanmezo.advancedannotations.domain.drawer.getStroke
import com.lanmezo.advancedannotations.domain.drawer.toColor
import com.lanmezo.advancedannotations.domain.drawer.xFor
import com.lanmezo.advancedannotations.domain.drawer.yFor
import com.lanmezo.libraries.ui.onFirstLayout
import kotlin.math.roundToInt

internal class TextAnnotation(
    view: ViewGroup,
    private val initialPosition: AnnotationPosition,
    color: AnnotationColor,
    scale: AnnotationScale?,
    private val parameters: TextParameters
) : Annotation(view),
    SetColor,
    SetScale,
    SetPosition,
    SetText {

    private val circleRadius = getDimension(R.dimen.text_radius)
    private val cornerRadius = getDimension(R.dimen.text_radius_effect)

    private val content: DrawableView
    private val textView = TextView(view.context)
    private var fill: Paint = getFill(color)

    private var textPosition = parameters.position
    /**
     * position is the anchor where the dot sits, and textPosition is where the text box is
     * centred. Both are turned into pixels with xFor/yFor each time they are used.
     */
    private var position = initialPosition

    init {
        content = DrawableView(view.context).apply {
            // The rectangle is drawn last, so it paints over the end of the line under the text.
            // The TextView is added to the host after content, so it is drawn above this
            // rectangle.
            onDraw = { canvas ->
                canvas.drawLine(
                    position.xFor(view), position.yFor(view),
                    textPosition.xFor(view), textPosition.yFor(view),
                    fill
                )

                canvas.drawCircle(
                    position.xFor(view),
                    position.yFor(view),
                    circleRadius,
                    fill
                )

                canvas.drawRoundRect(
                    RectF(
                        textView.x,
                        textView.y,
                        textView.x + textView.width,
                        textView.y + textView.height
                    ),
                    cornerRadius,
                    cornerRadius,
                    fill
                )
            }
        }.apply {
            view.addView(this, view.width, view.height)
        }

        // The width is passed through forView with the host, so reloadLayout must derive it the
        // same way to stay consistent.
        val width = getDimension(R.dimen.text_width).roundToInt().forView(view)
        view.addView(textView, ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT))

        val paddingHorizontal = getDimension(R.dimen.text_horizontal_padding).toInt()
        val paddingVertical = getDimension(R.dimen.text_vertical_padding).toInt()
        textView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical)

        // The TextView has zero width and height until it is laid out, so centring it on
        // textPosition has to wait for the first layout.
        textView.onFirstLayout {
            updateTextViewPosition()
        }

        textView.text = parameters.message

        set(color)
        set(scale ?: AnnotationScale(2))
    }

    private fun getFill(annotationColor: AnnotationColor): Paint {
        // With style FILL, the circle and rectangle are solid. drawLine still uses strokeWidth and
        // the round cap for the connector's thickness and ends.
        return Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG).apply {
            color = annotationColor.toColor()
            style = Paint.Style.FILL
            strokeWidth = getDimension(R.dimen.text_stroke_width)
            strokeJoin = Paint.Join.ROUND
            strokeCap = Paint.Cap.ROUND
        }
    }

    private fun updateTextViewPosition() {
        // For example, if textPosition resolves to (300, 200) and the TextView is 200×80, then x =
        // 200 and y = 160, which centres the box on the point.
        textView.x = textPosition.xFor(view) - textView.width / 2f
        textView.y = textPosition.yFor(view) - textView.height / 2f
    }

    override fun delete() {
        (content.parent as ViewGroup).removeView(content)
        (textView.parent as ViewGroup).removeView(textView)
    }

    /**
     * Content is raised first, so the TextView stays above its own background.
     */
    override fun moveToFront() {
        content.bringToFront()
        textView.bringToFront()
    }

    override fun reloadLayout() {
        textView.layoutParams = textView.layoutParams.apply {
            width = getDimension(R.dimen.text_width).roundToInt().forView(view)
        }
        textView.requestLayout()
        // requestLayout does not measure at once, so repositioning and redrawing run in a later
        // main-loop message rather than with the old size.
        Handler(Looper.getMainLooper()).post {
            updateTextViewPosition()
            updateLayout()
        }
    }

    override fun updateLayout() {
        content.invalidate()
    }

    override fun set(color: AnnotationColor) {
        fill = getFill(color)
        // The text colour comes from the colour's stroke variant, while the line, dot and box use
        // the fill colour.
        textView.setTextColor(color.getStroke().toColor())
        needsUpdate()
    }

    override fun set(scale: AnnotationScale) {
        // Pixel units are used so that the value from textScaleForView is applied without further
        // density scaling.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale.textScaleForView(view))

        needsUpdate()
    }

    override fun set(position: AnnotationPosition) {
        if (this.position != position) {
            // Keep the text at the same offset from the anchor as before the move
            val xDiff = textPosition.x - this.position.x
            // For example, if the anchor is at (10, 20), the text is at (40, 60) and the anchor
            // moves to (15, 25), the text moves to (45, 65).
            val x = position.x + xDiff
            val yDiff = textPosition.y - this.position.y
            val y = position.y + yDiff
            this.position = position
            this.textPosition = AnnotationPosition(x, y)
            updateTextViewPosition()
            needsUpdate()
        }
    }

    override fun set(text: TextParameters) {
        textView.text = text.message
        // Unlike set(position), this places the text at an absolute position and leaves the anchor
        // where it is.
        textPosition = text.position
        updateTextViewPosition()
        needsUpdate()
    }
}
