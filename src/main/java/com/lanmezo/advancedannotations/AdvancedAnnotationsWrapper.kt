package com.lanmezo.advancedannotations

import android.view.View

/**
 * Wrapper which bridges between client and Advanced Annotations feature.
 */
interface AdvancedAnnotationsWrapper {
    /**
     * Entry point of touch event streams.
     *
     * @param touch touch event
     * @param fromView view the touch comes from
     * @return flag which indicates if event was handled in the stream
     */
    fun processTouch(touch: AdvancedAnnotationsAPI.Touch, fromView: View): Boolean

    /**
     * Entry point of delete all event streams.
     */
    fun processDeleteAll()

    /**
     * Align annotations over a given view.
     *
     * @param anchor anchor reference object
     * @param view view
     */
    fun layoutOver(anchor: Any, view: View)

    /**
     * Select the standalone drawing mode.
     *
     * @param anchor anchor reference object
     * @param mode standalone mode
     */
    fun selectStandaloneMode(anchor: Any, mode: AdvancedAnnotationsAPI.StandaloneMode)

    /**
     * Pause previously running annotations if they share the same anchor.
     *
     * @param anchor anchor reference object
     */
    fun pauseAnnotations(anchor: Any)

    /**
     * Resume previously paused annotations if they share the same anchor.
     *
     * @param anchor anchor reference object
     */
    fun resumeAnnotations(anchor: Any)

    /**
     * Anchor reference object.
     */
    var anchor: Any?
}
