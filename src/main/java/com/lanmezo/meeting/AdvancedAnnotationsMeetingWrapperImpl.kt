/*
 * Wraps an AdvancedAnnotationsAPI so that anchor-specific calls take effect only when the passed
 * anchor equals the stored anchor property, and editing calls are dropped when the role contains
 * "ATTENDEE". For the current anchor, layoutOver posts work to the main looper that moves and
 * resizes the passed view to cover the API's container. Callers must set anchor first, because
 * while it is null every anchor-checked call is ignored.
 */
package com.lanmezo.meeting

import android.os.Handler
import android.os.Looper
import android.view.View
import com.lanmezo.advancedannotations.AdvancedAnnotationsAPI
import com.lanmezo.advancedannotations.AdvancedAnnotationsWrapper

class AdvancedAnnotationsMeetingWrapperImpl(
    private val advancedAnnotationsAPI: AdvancedAnnotationsAPI,
    private val role: String
) : AdvancedAnnotationsWrapper {
    override var anchor: Any? = null

    override fun layoutOver(anchor: Any, view: View) {
        if (this.anchor == anchor) {
            layoutOver(advancedAnnotationsAPI.container, view)
        }
    }

    override fun pauseAnnotations(anchor: Any) {
        if (this.anchor == anchor) {
            advancedAnnotationsAPI.pauseAnnotations()
        }
    }

    override fun processDeleteAll() {
        // This is a case-sensitive substring match, so a role such as "CO_ATTENDEE" is also
        // blocked.
        if (!role.contains("ATTENDEE")){
            advancedAnnotationsAPI.processDeleteAll()
        }
    }

    override fun processTouch(touch: AdvancedAnnotationsAPI.Touch, fromView: View): Boolean {
        // For attendee roles the touch is never forwarded and false is returned.
        return if (!role.contains("ATTENDEE")){
            advancedAnnotationsAPI.processTouch(touch, fromView)
        } else {
            false
        }
    }

    override fun resumeAnnotations(anchor: Any) {
        if (this.anchor == anchor) {
            advancedAnnotationsAPI.resumeAnnotations()
        }
    }

    override fun selectStandaloneMode(anchor: Any, mode: AdvancedAnnotationsAPI.StandaloneMode) {
        if (this.anchor == anchor) {
            advancedAnnotationsAPI.selectStandaloneMode(mode)
        }
    }

    // moves and resizes the first view so it covers the second one, on the main thread
    private fun layoutOver(view: View, overlayView: View) {
        // Posting defers the alignment to the main thread, where views may be changed, and it runs
        // after the messages already queued there.
        Handler(Looper.getMainLooper()).post {
            alignLayoutToView(overlayView, view)
        }
    }

    private companion object {
        fun alignLayoutToView(view: View, targetView: View) {
            // calculate view position on screen
            val viewOnScreenLocation = IntArray(2)
            view.getLocationOnScreen(viewOnScreenLocation)

            // calculate current position on screen
            val targetViewOnScreenLocation = IntArray(2)
            targetView.getLocationOnScreen(targetViewOnScreenLocation)

            // set new coordinates
            targetView.x += viewOnScreenLocation[0] - targetViewOnScreenLocation[0]
            // Together with the x line, this shifts the target by the on-screen gap, so a view at
            // y=300 and a target at y=120 raise target.y by 180.
            targetView.y += viewOnScreenLocation[1] - targetViewOnScreenLocation[1]

            // set new size
            targetView.layoutParams.width = view.width
            targetView.layoutParams.height = view.height

            // Changing layoutParams fields alone does not start a new layout pass.
            targetView.requestLayout()
        }
    }
}
