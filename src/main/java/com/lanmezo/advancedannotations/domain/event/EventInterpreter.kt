package com.lanmezo.advancedannotations.domain.event

import android.view.MotionEvent
import android.view.View

import com.lanmezo.advancedannotations.domain.drawer.AnnotationCommand

import io.reactivex.rxjava3.core.Observable

/**
 * An [EventInterpreter] takes motion events and interprets them as [AnnotationCommand]'s, which are then
 * (optionally -> [AnnotationCommand.transmit]) transmitted and drawn.
 */
internal interface EventInterpreter {

    /**
     * The [EventInterpreter] output.
     */
    interface Out {
        /**
         * Commands to draw and, when their transmit flag is set, send.
         */
        val annotationCommands: Observable<AnnotationCommand>

        /**
         * May be null when the interpreter reports no handling state.
         */
        val touchEventsHandled: Observable<Boolean>?
    }

    /**
     * Processes a MotionEvent and converts it to AnnotationCommands.
     *
     * @param fromView Container view the event is coming from
     */
    fun processEvent(motionEvent: MotionEvent, fromView: View): Boolean

    /**
     * Processes the DeleteAll event, which deletes all annotations.
     */
    fun processDeleteAll()

    /**
     * Clears the internal state of an [EventInterpreter].
     */
    fun clear()
}
