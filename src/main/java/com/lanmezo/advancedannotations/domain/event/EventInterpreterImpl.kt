/*
 * Turns single-pointer touches on a view group into annotation commands, chosen by the current
 * drawing mode. processEvent shifts each MotionEvent into this view's coordinates and pushes it
 * into a subject. A replayed stream maps the event to a Down, Move or Up and reports back whether
 * it was handled. Mode handlers turn each touch into a command and share a running annotation id,
 * the last drag start and a drop-detection state, and a timer marks a long press in the standalone
 * draw/drop mode. All command sources merge into one hot stream that clear() shuts down.
 */
package com.lanmezo.advancedannotations.domain.event

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.lanmezo.advancedannotations.domain.drawer.AnnotationCommand
import com.lanmezo.advancedannotations.domain.drawer.AnnotationId
import com.lanmezo.advancedannotations.domain.drawer.AnnotationPosition
import com.lanmezo.advancedannotations.domain.drawer.AnnotationSenderId
import com.lanmezo.advancedannotations.domain.drawer.distanceWith
import com.lanmezo.advancedannotations.domain.drawingmode.DrawingModeSelector
import com.lanmezo.advancedannotations.domain.drawingmode.DrawingModeSelector.ModeConfiguration.DrivenDraw
import com.lanmezo.advancedannotations.domain.drawingmode.DrawingModeSelector.ModeConfiguration.DrivenDrop
import com.lanmezo.advancedannotations.domain.drawingmode.DrawingModeSelector.ModeConfiguration.DrivenPointer
import com.lanmezo.advancedannotations.domain.drawingmode.DrawingModeSelector.ModeConfiguration.StandaloneDrawDrop
import com.lanmezo.advancedannotations.domain.drawingmode.DrawingModeSelector.ModeConfiguration.StandalonePointer
import com.lanmezo.advancedannotations.domain.settings.Setting
import com.lanmezo.advancedannotations.domain.settings.SettingsInteractor
import com.lanmezo.libraries.rx.Optional
import com.lanmezo.libraries.rx.filterIfPresent
import com.lanmezo.libraries.rx.relay
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.plusAssign
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.subjects.Subject
import java.util.concurrent.TimeUnit

internal class EventInterpreterImpl(
    private val view: ViewGroup,
    mainScheduler: Scheduler,
    drawingModeSelector: DrawingModeSelector,
    settingsInteractor: SettingsInteractor
) : EventInterpreter, EventInterpreter.Out {
    companion object {
        /**
         * Distance, as measured by distanceWith against this view, that a press may move before a
         * pending standalone drop becomes a line.
         */
        private const val DropMoveThreshold = 25.0
        /**
         * Milliseconds a press must stay within DropMoveThreshold in standalone draw/drop mode
         * before it becomes a drop.
         */
        private const val DropTimerDuration = 500L
    }

    /**
     * Standalone draw/drop detection: Started while the timer runs after a Down, Detected once the
     * timer has fired, and UnDetected when the press turned into a line or was released early.
     */
    internal sealed class DropState {
        data class Started(val initialPosition: AnnotationPosition, val timerDisposable: Disposable): DropState()
        object UnDetected : DropState()
        object Detected : DropState()
    }

    internal sealed class TouchEvent(open val x: Int, open val y: Int) {
        data class Down(override val x: Int, override val y: Int) : TouchEvent(x, y)
        data class Move(override val x: Int, override val y: Int) : TouchEvent(x, y)
        data class Up(override val x: Int, override val y: Int) : TouchEvent(x, y)
    }

    private val deleteAll: Subject<Unit> = PublishSubject.create()
    private val motionEvents: Subject<MotionEvent> = PublishSubject.create()
    /**
     * Fed by the drop timer, which emits on RxJava's computation scheduler by default, so
     * annotationCommands moves it onto mainScheduler.
     */
    private val standaloneDropCommand: Subject<AnnotationCommand> = PublishSubject.create()
    /**
     * Carries the line start emitted when movement cancels a pending drop; this is sent outside
     * the handler's return value.
     */
    private val standaloneLineCommand: Subject<AnnotationCommand> = PublishSubject.create()
    /**
     * Declared before the streams because their autoConnect callbacks run during construction and
     * add to it at once.
     */
    private val disposables = CompositeDisposable()

    /**
     * Id for the next annotation. It is post-incremented on each completing Up or fired drop, so
     * the first line uses 1 and the next uses 2. Pointer modes never touch it.
     */
    private var annotationId: AnnotationId.Specific =
        AnnotationId.Specific(1)
    /**
     * Start of the current driven drop, set on Down and read by later Move and Up events; it is
     * null until the first Down.
     */
    private var initialPosition: AnnotationPosition? = null
    private var dropState: DropState = DropState.UnDetected

    /**
     * Only single-pointer down, move, up and cancel map to a TouchEvent. Anything else maps to an
     * empty Optional, which counts as not handled. replay(1) keeps the last result for
     * processEvent to read back. autoConnect(0) connects at once (on this thread, so no first touch
     * is missed), and clear() ends the connection.
     */
    private val touchEvents =
        motionEvents
            .map {
                Optional.ofNullable(
                    if (it.pointerCount == 1) {
                        when (it.actionMasked) {
                            MotionEvent.ACTION_DOWN -> TouchEvent.Down(it.x.toInt(), it.y.toInt())
                            MotionEvent.ACTION_MOVE -> TouchEvent.Move(it.x.toInt(), it.y.toInt())
                            // Coordinates are truncated to Int, so 12.7 becomes 12. Cancel is
                            // reported as Up, so an aborted gesture ends its annotation the same
                            // way a lift would.
                            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> TouchEvent.Up(it.x.toInt(), it.y.toInt())
                            else -> null
                        }
                    } else null)
            }
            .replay(1)
            .autoConnect(0) { disposables += it }

    /**
     * Each subscriber first receives the replayed last mapping, and this is how processEvent reads
     * back the result.
     */
    override val touchEventsHandled: Observable<Boolean> = touchEvents.map { it.isPresent }

    /**
     * Each processDeleteAll call yields one delete of every annotation, with transmit set.
     */
    private val deleteAllCommands: Observable<AnnotationCommand> =
        deleteAll.map { delete(AnnotationSenderId.Local, AnnotationId.All, transmit = true) }

    /**
     * withLatestFrom drops touches until the mode selector has emitted once. Modes without a case
     * here, DrivenDrop included, and handlers returning null give an empty Optional and emit
     * nothing.
     */
    private val touchCommands: Observable<AnnotationCommand> =
        touchEvents
            .filterIfPresent()
            .withLatestFrom(drawingModeSelector.state)
            .map { (event, mode) ->
                Optional.ofNullable(
                    when (val modeConfiguration = mode.mode) {
                        is DrivenPointer -> handleDrivenPointerModeEvent(event, modeConfiguration)
                        is DrivenDraw -> handleDrivenDrawModeEvent(event, modeConfiguration)
                        is StandalonePointer -> handleStandalonePointerModeEvent(event, modeConfiguration)
                        is StandaloneDrawDrop -> handleStandaloneDrawDropModeEvent(event, modeConfiguration)
                        else -> null
                    }
                )
            }
            .filterIfPresent()

    /**
     * DrivenDrop has its own pipeline because its handler also needs the current settings list.
     */
    private val drivenDropCommands: Observable<AnnotationCommand> =
        touchEvents
            .filterIfPresent()
            .withLatestFrom(drawingModeSelector.state)
            .filter { (_, mode) -> mode.mode is DrivenDrop }
            .withLatestFrom(settingsInteractor.state)
            .filter { (eventWithMode, state) ->
                val (_, mode) = eventWithMode
                // The cast holds because the earlier filter only lets DrivenDrop through.
                val drivenMode = mode.mode as DrivenDrop
                // Guards the index the handler reads: with three settings, resourceId 2 passes and
                // 3 is dropped, as is any touch while settings are not Ready.
                state is SettingsInteractor.State.Ready && state.settings.size > drivenMode.resourceId.value
            }
            .map { (eventWithMode, state) ->
                val (event, mode) = eventWithMode
                handleDrivenDropModeEvent(
                    event,
                    mode.mode as DrivenDrop,
                    (state as SettingsInteractor.State.Ready).settings
                )
            }

    /**
     * publish().autoConnect(0) subscribes all sources at construction and shares one subscription,
     * so commands emitted while nobody observes are lost.
     */
    override val annotationCommands =
        Observable.mergeArray(
            deleteAllCommands,
            touchCommands,
            drivenDropCommands,
            standaloneDropCommand
                .observeOn(mainScheduler),
            standaloneLineCommand)
            .publish()
            .autoConnect(0) { disposables += it }

    /**
     * The returned Disposable is stored in DropState.Started, so a large move or an early Up can
     * cancel the drop before it completes.
     */
    private fun createStandaloneDropTimer(
        annotationPosition: AnnotationPosition,
        mode: StandaloneDrawDrop
    ): Disposable =
        Observable.timer(DropTimerDuration, TimeUnit.MILLISECONDS)
            .map {
                // The drop takes the current id and advances the counter, so the next gesture gets
                // a new id.
                completeStandaloneDrop(
                    AnnotationSenderId.Local,
                    annotationId++,
                    annotationPosition,
                    mode
                )
            }
            .doOnNext { dropState = DropState.Detected }
            .relay(standaloneDropCommand)

    private fun handleDrivenDrawModeEvent(
        event: TouchEvent,
        mode: DrivenDraw
    ): AnnotationCommand {
        val position = AnnotationPosition.from(event, view)
        // Down opens a line under the current id and Move extends it. Up adds the last point and
        // then advances the id.
        return when (event) {
            is TouchEvent.Move -> addDrivenLinePosition(AnnotationSenderId.Local, annotationId, position, mode)
            is TouchEvent.Down -> createDrivenLine(AnnotationSenderId.Local, annotationId, position, mode)
            is TouchEvent.Up -> addDrivenLinePosition(AnnotationSenderId.Local, annotationId++, position, mode)
        }
    }

    private fun handleDrivenDropModeEvent(
        event: TouchEvent,
        mode: DrivenDrop,
        settings: List<Setting>
    ): AnnotationCommand {
        val position = AnnotationPosition.from(event, view)
        // Move and Up receive both the stored Down position and the current one, and Up then
        // advances the id.
        return when (event) {
            is TouchEvent.Move -> moveDrivenDrop(AnnotationSenderId.Local, annotationId, initialPosition, position, mode, settings[mode.resourceId.value], view)
            is TouchEvent.Down -> {
                initialPosition = position
                createDrivenDrop(AnnotationSenderId.Local, annotationId, position, mode)
            }
            is TouchEvent.Up -> completeDrivenDrop(AnnotationSenderId.Local, annotationId++, initialPosition, position, mode, settings[mode.resourceId.value], view)
        }
    }

    private fun handleDrivenPointerModeEvent(
        event: TouchEvent,
        mode: DrivenPointer
    ): AnnotationCommand {
        val position = AnnotationPosition.from(event, view)
        // Up deletes the fixed id 0 instead of a counter id.
        return when (event) {
            is TouchEvent.Move -> moveDrivenPointer(AnnotationSenderId.Local, position)
            is TouchEvent.Down -> createDrivenPointer(AnnotationSenderId.Local, position, mode)
            is TouchEvent.Up -> delete(AnnotationSenderId.Local, annotationId = AnnotationId.Specific(0), transmit = true)
        }
    }

    /**
     * Returns null when nothing should be emitted now, and touchCommands filters that out.
     */
    private fun handleStandaloneDrawDropModeEvent(
        event: TouchEvent,
        mode: StandaloneDrawDrop
    ): AnnotationCommand? {
        val position = AnnotationPosition.from(event, view)
        // Snapshot from before this event, because the Move branch may change dropState and then
        // reads the new value.
        val currentDropState = dropState
        return when (event) {
            is TouchEvent.Move -> {
                // A move threshold has been reached before the timeout. The drop detection is cancelled.
                if(currentDropState is DropState.Started && currentDropState.initialPosition.distanceWith(position, view) > DropMoveThreshold) {
                    currentDropState.timerDisposable.dispose()
                    dropState = DropState.UnDetected
                    // Sent directly on the calling thread, so the line start reaches subscribers
                    // before the position returned below. For example, Down at (0,0) then Move to
                    // (30,0) cancels the timer, starts the line at (0,0), then adds (30,0).
                    standaloneLineCommand.onNext(
                        createStandaloneLine(
                            AnnotationSenderId.Local,
                            annotationId,
                            currentDropState.initialPosition,
                            mode
                        )
                    )
                }
                // Only UnDetected extends the line. A move within the threshold while Started, or
                // any move after a drop was Detected, emits nothing.
                dropState
                    .takeIf { it is DropState.UnDetected }
                    ?.let { addStandaloneLinePosition(AnnotationSenderId.Local, annotationId, position, mode) }
            }
            is TouchEvent.Down -> {
                // A Down emits nothing yet; the timer or later moves decide whether it becomes a
                // drop or a line.
                dropState = DropState.Started(position, createStandaloneDropTimer(position, mode))
                null
            }
            is TouchEvent.Up -> {
                when(currentDropState){
                    // Up event occurs before the threshold. The drop detection is cancelled
                    is DropState.Started -> {
                        dropState = DropState.UnDetected
                        currentDropState.timerDisposable.dispose()
                        null
                    }
                    // Drop detection is done. Up event don't forward anything
                    is DropState.Detected -> null
                    // Up event occurs after the threshold and before the timer notify
                    is DropState.UnDetected -> addStandaloneLinePosition(AnnotationSenderId.Local, annotationId++, position, mode)
                }
            }
        }
    }

    private fun handleStandalonePointerModeEvent(
        event: TouchEvent,
        mode: StandalonePointer
    ): AnnotationCommand {
        val position = AnnotationPosition.from(event, view)
        // Same shape as the driven pointer, using the standalone commands; Up deletes the fixed id
        // 0.
        return when (event) {
            is TouchEvent.Move -> moveStandalonePointer(AnnotationSenderId.Local, position)
            is TouchEvent.Down -> createStandalonePointer(AnnotationSenderId.Local, position, mode)
            is TouchEvent.Up -> delete(AnnotationSenderId.Local, annotationId = AnnotationId.Specific(0), transmit = true)
        }
    }

    override fun processEvent(motionEvent: MotionEvent, fromView: View): Boolean {
        // Both locations are on screen, so their difference moves the event from fromView into
        // view. With fromView at (100, 200) and view at (40, 50), x 10 becomes 70 and y 5 becomes
        // 155.
        val fromViewPosition = IntArray(2).also { fromView.getLocationOnScreen(it) }
        val viewPosition = IntArray(2).also { view.getLocationOnScreen(it) }
        // offsetLocation changes the caller's event in place.
        motionEvent.offsetLocation((fromViewPosition[0] - viewPosition[0]).toFloat(), (fromViewPosition[1] - viewPosition[1]).toFloat())
        // The subject delivers on this thread, so the mapping has already run when the next line
        // reads it.
        motionEvents.onNext(motionEvent)
        // Relies on replay(1) holding the result mapped for the event just pushed. Once clear() has
        // ended the streams, nothing is replayed and the event counts as not handled.
        return if (disposables.size() > 0) touchEventsHandled.blockingFirst() else false
    }

    override fun clear() {
        // Disposes both stream connections, so annotationCommands stops and processEvent returns
        // false from then on.
        disposables.clear()
    }

    override fun processDeleteAll() {
        // The resulting delete-all command goes out through annotationCommands.
        deleteAll.onNext(Unit)
    }
}
