/*
 * Declares the public surface of the annotations feature: a container view, calls that feed
 * in-band messages and touches in, calls that choose a drawing mode or pause input, and the small
 * wrapper types and callback interfaces the host supplies.
 */
package com.lanmezo.advancedannotations

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

interface AdvancedAnnotationsAPI {

    val container: ViewGroup

    fun clear()

    fun processAnnotation(annotation: InbandMessageAnnotation)

    /**
     * The Boolean comes from the event interpreter, except that a paused implementation returns
     * true without handling the event.
     */
    fun processTouch(touch: Touch, fromView: View): Boolean

    fun processDeleteAll()

    fun selectDrivenMode(request: AnnotationRequest)

    fun selectStandaloneMode(mode: StandaloneMode)

    fun selectUpdateCapability(capability: UpdateCapability)

    fun pauseAnnotations()

    fun resumeAnnotations()

    /**
     * True only after settings reach Ready, and false again after any later settings Failure.
     */
    val ready: Boolean

    data class Touch(
            val motionEvent: MotionEvent
    )

    data class AdvancedAnnotationsSettingsUrl(
            val url: String?
    )

    data class InitialSenderColor(
            val value: String
    )

    interface StateHandler {

        fun onReady()

        fun onError(throwable: Throwable)

    }

    interface SenderIdGetter {
        fun get(): Int
    }

    interface MessageSender {
        fun processMessage(messageAnnotation: InbandMessageAnnotation)
    }

    data class InbandMessageAnnotation(
            val message: String
    )

    enum class UpdateCapability {
        Driven, Standalone
    }

    enum class StandaloneMode {
        Pointer, DrawDrop
    }


    data class AnnotationRequest(
            val jsonValue: String
    )
}
