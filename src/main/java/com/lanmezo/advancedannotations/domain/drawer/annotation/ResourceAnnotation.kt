/*
 * Shows an SVG-based annotation as an ImageView. The view is sized from its Setting and placed so
 * that the setting's hot point lands on the annotation position. Each SVG in the setting is filled
 * in with the current color and parsed into a PictureDrawable. When a setting has several frames
 * and a period, a self-rescheduling RxJava timer cycles through them, with its callbacks run on
 * mainScheduler. Setters skip input equal to the stored value; color changes only re-render, while
 * setting, position and scale changes call needsUpdate.
 */
package com.lanmezo.advancedannotations.domain.drawer.annotation

import android.graphics.drawable.PictureDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.caverock.androidsvg.SVGParseException
import com.lanmezo.advancedannotations.domain.drawer.AnnotationColor
import com.lanmezo.advancedannotations.domain.drawer.AnnotationPosition
import com.lanmezo.advancedannotations.domain.drawer.AnnotationRotation
import com.lanmezo.advancedannotations.domain.drawer.AnnotationScale
import com.lanmezo.advancedannotations.domain.drawer.forView
import com.lanmezo.advancedannotations.domain.drawer.xFor
import com.lanmezo.advancedannotations.domain.drawer.yFor
import com.lanmezo.advancedannotations.domain.settings.Setting
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit

class ResourceAnnotation @Throws(SVGParseException::class) constructor(
    view: ViewGroup,
    position: AnnotationPosition,
    color: AnnotationColor,
    scale: AnnotationScale?,
    rotation: AnnotationRotation?,
    setting: Setting,
    private val mainScheduler: Scheduler,
) : Annotation(view), SetPosition, SetScale, SetColor, SetRotation, SetSetting {

    private val content = ImageView(view.context).apply {
        // Uses a software layer, so the PictureDrawable is drawn on a software canvas.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    }

    private var setting: Setting = setting
    private var position: AnnotationPosition = position
    private var scale: AnnotationScale? = scale
    private var color: AnnotationColor = color
    private var timerDisposable: Disposable? = null

    init {
        // Adds the view at its computed size before the first frame is shown, because the view has
        // no parent yet.
        updateLayout()
        display(this.setting, this.color)
        if (rotation != null) {
            set(rotation)
        }
    }

    // Shows frame `next` after `duration` ms, then schedules the following one, wrapping to the first
    private fun createTimer(
        duration: Long,
        drawables: List<PictureDrawable>,
        next: Int,
    ) {
        // Each call replaces the pending timer, so only one frame chain runs at a time. Example
        // with three frames: display shows frame 0 and starts the chain at 1, then frames 1, 2, 0,
        // 1 follow, one per duration.
        timerDisposable?.dispose()
        timerDisposable = Observable.timer(
            duration,
            TimeUnit.MILLISECONDS
        ).observeOn(mainScheduler).subscribe {
            doRender(drawables[next])
            val idx = if (drawables.size > next + 1) {
                next + 1
            } else {
                0
            }
            createTimer(duration, drawables, idx)
        }
    }

    @Throws(SVGParseException::class)
    private fun display(setting: Setting, color: AnnotationColor) {
        val drawables = getDrawables(setting, color)
        // On an empty list nothing changes: the previous image and any running timer are kept.
        if (drawables.isNotEmpty()) {
            timerDisposable?.dispose()
            doRender(drawables.first())
            // With no period, or with a single frame, the image stays static.
            setting.period?.toLong()?.let { period ->
                if (drawables.size > 1) {
                    createTimer(period, drawables, 1)
                }
            }
        }
    }

    @Throws(SVGParseException::class)
    private fun getDrawables(setting: Setting, color: AnnotationColor): List<PictureDrawable> {
        // Parsing finishes before any view change, so a parse error leaves the current frames on
        // screen.
        return setting.svgs.map {
            it.content.addSVGTags(setting)
        }.map {
            it.replaceColor(color)
        }.map {
            it.replaceStroke(color)
        }.map {
            it.toDrawable()
        }
    }

    override fun delete() {
        timerDisposable?.dispose()
        (content.parent as ViewGroup).removeView(content)
    }

    override fun set(position: AnnotationPosition) {
        if (this.position != position) {
            this.position = position
            needsUpdate()
        }
    }

    @Throws(SVGParseException::class)
    override fun set(color: AnnotationColor) {
        if (this.color != color) {
            this.color = color
            display(setting, color)
        }
    }

    override fun set(rotation: AnnotationRotation) {
        // Applied directly and not stored; the view rotates around the pivot set in updateLayout,
        // which is the hot point.
        content.rotation = rotation.value.toFloat()
    }

    override fun set(scale: AnnotationScale) {
        if (this.scale != scale) {
            this.scale = scale
            needsUpdate()
        }
    }

    @Throws(SVGParseException::class)
    override fun set(setting: Setting) {
        if (this.setting != setting) {
            this.setting = setting
            // The new setting is stored before display runs, and needsUpdate follows because the
            // size and hot point may differ.
            display(setting, this.color)
            needsUpdate()
        }
    }

    override fun updateLayout() {
        val scale = this.scale.forView(view)
        // Example: width 40 at scale 2 gives 80 pixels. A hotPointX of 0.5 then puts pivotX at 40
        // and x at the position minus 40, so the hot point sits on the position.
        val width = setting.width * scale
        val height = setting.height * scale

        content.pivotX = width * setting.hotPointX
        content.pivotY = height * setting.hotPointY
        content.x = position.xFor(view) - content.pivotX
        content.y = position.yFor(view) - content.pivotY
        // The first call adds the view at this size; later calls resize its existing layout
        // params.
        if (content.parent == null) {
            view.addView(content, width.toInt(), height.toInt())
        } else {
            val layoutParams = content.layoutParams
            layoutParams.width = width.toInt()
            layoutParams.height = height.toInt()
            content.layoutParams = layoutParams
            content.requestLayout()
        }
    }

    private fun doRender(pictureDrawable: PictureDrawable) {
        content.setImageDrawable(pictureDrawable)
    }

    override fun moveToFront() {
        content.bringToFront()
    }

    override fun reloadLayout() = updateLayout()
}
