/*
 * Implements the public API by delegating to a settings interactor, a drawing-mode selector, an
 * event interpreter, a drawer and a parser. Building the object starts settings loading at once
 * and subscribes to its state. Ready and Failure states set the ready flag and call the host's
 * state handler. Parser message commands are forwarded to the message sender. A pause flag blocks
 * incoming touches and annotations, and clear shuts down every collaborator and subscription.
 */
package com.lanmezo.advancedannotations

import android.view.View
import android.view.ViewGroup

import com.lanmezo.advancedannotations.domain.drawer.AnnotationDrawer
import com.lanmezo.advancedannotations.domain.drawingmode.DrawingModeSelector
import com.lanmezo.advancedannotations.domain.event.EventInterpreter
import com.lanmezo.advancedannotations.domain.parser.AdvancedAnnotationsParserImpl
import com.lanmezo.advancedannotations.domain.settings.SettingsInteractor

import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign

internal class AdvancedAnnotationsAPIImpl constructor(
    override val container: ViewGroup,
    private val interactor: SettingsInteractor,
    private val messageSender: AdvancedAnnotationsAPI.MessageSender,
    private val stateHandler: AdvancedAnnotationsAPI.StateHandler,
    private val drawingModeSelector: DrawingModeSelector,
    private val drawer: AnnotationDrawer,
    private val eventInterpreter: EventInterpreter,
    private val parser: AdvancedAnnotationsParserImpl
) : AdvancedAnnotationsAPI {

    /**
     * Holds both init subscriptions so clear can cancel them together.
     */
    private val disposables = CompositeDisposable()

    private var internalReady: Boolean = false
    private var isPaused: Boolean = false

    init {
        // Start is sent before the state subscription below exists.
        interactor.actions.onNext(SettingsInteractor.Start)

        // Each emission is handled, so a Failure after Ready sets ready back to false and calls
        // onError; Loading changes nothing.
        disposables += interactor.state.subscribe { state ->
            when (state) {
                is SettingsInteractor.State.Loading -> {}
                is SettingsInteractor.State.Ready -> handleReadiness()
                is SettingsInteractor.State.Failure -> handleError(state.throwable)
            }
        }

        // Sends every annotation the parser emits to the host's message sender.
        disposables += parser.messageCommands.subscribe { messages ->
            messageSender.processMessage(messages)
        }
    }

    private fun handleError(throwable: Throwable) {
        internalReady = false
        stateHandler.onError(throwable)
    }

    private fun handleReadiness() {
        internalReady = true
        stateHandler.onReady()
    }

    /**
     * The touch listener is removed first so no touch reaches collaborators while they are
     * cleared. Subscriptions are disposed last, and nothing subscribes again, so after this the
     * instance no longer reacts to settings state or parser output.
     */
    override fun clear() {
        container.setOnTouchListener(null)
        interactor.clear()
        drawingModeSelector.clear()
        eventInterpreter.clear()
        drawer.clear()
        parser.clear()
        disposables.clear()
    }

    override fun processTouch(touch: AdvancedAnnotationsAPI.Touch, fromView: View): Boolean {
        // While paused, the event counts as consumed (true) but never reaches the interpreter.
        return if (!isPaused) eventInterpreter.processEvent(touch.motionEvent, fromView) else true
    }

    override fun processDeleteAll() {
        // Not gated by the pause flag, unlike touches and annotations.
        eventInterpreter.processDeleteAll()
    }

    override fun processAnnotation(annotation: AdvancedAnnotationsAPI.InbandMessageAnnotation) {
        // Messages that arrive while paused are dropped, not queued.
        if (!isPaused) parser.parseMessage(annotation)
    }

    override fun selectDrivenMode(request: AdvancedAnnotationsAPI.AnnotationRequest) {
        drawingModeSelector.selectDrivenMode(request)
    }

    override fun selectStandaloneMode(mode: AdvancedAnnotationsAPI.StandaloneMode) {
        // Maps each public value to the selector's own enum one-to-one. The when is exhaustive, so
        // a new public value needs a new branch here.
        drawingModeSelector.selectStandaloneMode(
            mode = when (mode) {
                AdvancedAnnotationsAPI.StandaloneMode.Pointer -> DrawingModeSelector.StandaloneMode.Pointer
                AdvancedAnnotationsAPI.StandaloneMode.DrawDrop -> DrawingModeSelector.StandaloneMode.DrawDrop
            }
        )
    }

    override fun selectUpdateCapability(capability: AdvancedAnnotationsAPI.UpdateCapability) {
        drawingModeSelector.selectUpdateCapability(
            capability = when (capability) {
                AdvancedAnnotationsAPI.UpdateCapability.Driven -> DrawingModeSelector.UpdateCapability.Driven
                AdvancedAnnotationsAPI.UpdateCapability.Standalone -> DrawingModeSelector.UpdateCapability.Standalone
            }
        )
    }

    override val ready: Boolean
        get() = internalReady

    override fun pauseAnnotations() {
        // Only sets the flag; drawing mode, ready state and subscriptions are left as they are.
        isPaused = true
    }

    override fun resumeAnnotations() {
        isPaused = false
    }
}
