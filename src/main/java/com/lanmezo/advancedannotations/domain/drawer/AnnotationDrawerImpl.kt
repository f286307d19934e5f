/*
 * Keeps a set of annotation views inside a ViewGroup in step with incoming annotation commands.
 * Commands from the parser and from displayed interpreter events are merged and routed to the map
 * of their sender. They are then split by resource id into a settings-backed path and a
 * pointer-or-plain path. Both paths feed one main-thread subscriber, which deletes, updates or
 * creates annotations in that map. Layout size changes reload every annotation's layout, and clear
 * deletes all annotations and stops both subscriptions.
 */
package com.lanmezo.advancedannotations.domain.drawer

import android.view.ViewGroup
import com.lanmezo.advancedannotations.domain.drawer.annotation.AddPosition
import com.lanmezo.advancedannotations.domain.drawer.annotation.Annotation
import com.lanmezo.advancedannotations.domain.drawer.annotation.LineAnnotation
import com.lanmezo.advancedannotations.domain.drawer.annotation.PointerAnnotation
import com.lanmezo.advancedannotations.domain.drawer.annotation.ResourceAnnotation
import com.lanmezo.advancedannotations.domain.drawer.annotation.SetColor
import com.lanmezo.advancedannotations.domain.drawer.annotation.SetPosition
import com.lanmezo.advancedannotations.domain.drawer.annotation.SetRotation
import com.lanmezo.advancedannotations.domain.drawer.annotation.SetScale
import com.lanmezo.advancedannotations.domain.drawer.annotation.SetSetting
import com.lanmezo.advancedannotations.domain.drawer.annotation.SetText
import com.lanmezo.advancedannotations.domain.drawer.annotation.TextAnnotation
import com.lanmezo.advancedannotations.domain.drawingmode.DrawingModeSelector
import com.lanmezo.advancedannotations.domain.event.EventInterpreter
import com.lanmezo.advancedannotations.domain.parser.AdvancedAnnotationsParser
import com.lanmezo.advancedannotations.domain.settings.Setting
import com.lanmezo.advancedannotations.domain.settings.SettingsInteractor
import com.lanmezo.advancedannotations.domain.settings.pointerSetting
import com.lanmezo.libraries.ui.layoutSizeChangedEvents
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign
import io.reactivex.rxjava3.kotlin.withLatestFrom

internal class AnnotationDrawerImpl(
    private val view: ViewGroup,
    settingsInteractor: SettingsInteractor,
    parser: AdvancedAnnotationsParser.Out,
    eventInterpreter: EventInterpreter.Out,
    drawingModeSelector: DrawingModeSelector,
    private val mainScheduler: Scheduler
) : AnnotationDrawer {

    /**
     * Pairs a command with the map that holds its sender's annotations, so later steps change that
     * map directly.
     */
    data class Instruction(
        val map: MutableMap<AnnotationId.Specific, Annotation>,
        val command: AnnotationParameters
    )

    /**
     * Insertion-ordered, so deleting and reloading layouts walk annotations in the order they were
     * created.
     */
    private val localAnnotationList: LinkedHashMap<AnnotationId.Specific, Annotation> = LinkedHashMap()
    /**
     * One annotation map per remote sender, each keyed like the local map.
     */
    private val remoteAnnotationList: LinkedHashMap<AnnotationSenderId, MutableMap<AnnotationId.Specific, Annotation>> = LinkedHashMap()
    private val disposables = CompositeDisposable()

    init {
        /**
         * Only interpreter commands flagged as displayed get through; parser parameters are all
         * passed on.
         */
        val annotationParameters = Observable
            .merge(
                parser.annotationParameters,
                eventInterpreter.annotationCommands
                    .filter { command -> command.displayed }
                    .map { command -> command.parameters }
            )
            .map { command ->
                when (command.senderId) {
                    // Remote senders get their own map, created empty the first time that sender
                    // id appears and reused afterwards.
                    AnnotationSenderId.Local -> Instruction(map = localAnnotationList, command = command)
                    is AnnotationSenderId.Remote -> Instruction(
                        map = remoteAnnotationList.getOrPut(command.senderId) { LinkedHashMap() },
                        command = command
                    )
                }
            }
        /**
         * The two branches filter on complementary resource-id conditions, so each instruction
         * goes down exactly one of them.
         */
        Observable
            .merge(
                annotationParameters
                    .filter { instruction -> instruction.command.resourceId != null && instruction.command.resourceId.value != 0 }
                    .withLatestFrom(
                        settingsInteractor.state
                            .filter { state -> state is SettingsInteractor.State.Ready }
                            .cast(SettingsInteractor.State.Ready::class.java)
                            .map { state -> state.settings }
                    )
                    .filter { (instruction, settings) -> instruction.command.resourceId != null && settings.size > instruction.command.resourceId.value }
                    // In standalone write mode the scale is fixed to 45.
                    .withLatestFrom(drawingModeSelector.state)
                    .map { (listConfiguration, drawingMode) ->
                        val (instruction, settings) = listConfiguration
                        // withLatestFrom drops commands that arrive before both a Ready settings
                        // state and a drawing-mode state have been emitted. The size check also
                        // skips ids past the end of the list: resourceId 3 needs at least 4
                        // settings.
                        val updatedInstruction = when (drawingMode.writeMode) {
                            DrawingModeSelector.UpdateCapability.Standalone ->
                                instruction.copy(command = instruction.command.copy(scale = AnnotationScale(45)))
                            else -> instruction
                        }
                        // The setting is found by using the resource id as an index into the
                        // latest settings list.
                        updatedInstruction.map to createConfiguration(
                            updatedInstruction.command,
                            updatedInstruction.command.resourceId?.let { resourceId -> settings[resourceId.value] }
                        )
                    },
                annotationParameters
                    .filter { instruction -> instruction.command.resourceId == null || instruction.command.resourceId.value == 0 }
                    .map { instruction ->
                        // Resource id 0 designates the pointer.
                        val setting = if (instruction.command.resourceId?.value == 0) pointerSetting else null
                        // A null resource id leaves the setting null, so createAnnotation can only
                        // build a line or text annotation from it.
                        instruction.map to createConfiguration(instruction.command, setting)
                    }
            )
            .observeOn(mainScheduler)
            .subscribe { config ->
                val (map, c) = config
                // A delete command is handled whether its id is All or Specific. A non-delete
                // command whose id is All does nothing.
                if (c.delete) {
                    handleDeleteAnnotationCommand(map, c.annotationId)
                } else if (c.annotationId is AnnotationId.Specific) {
                    // An id already in the sender's map is updated in place. An unknown id is
                    // built from scratch, so a partial update for a missing annotation may create
                    // nothing.
                    map[c.annotationId]?.let { annotation ->
                        update(annotation, c)
                    } ?: run {
                        createAnnotation(map, c.annotationId, c)
                    }
                }
            }.let { disposables += it }
        /**
         * Geometry depends on the container size, so every annotation is re-laid out when the
         * view's size changes.
         */
        view
            .layoutSizeChangedEvents()
            .observeOn(mainScheduler)
            .subscribe { updateAnnotationsLayout() }
            .let { disposables += it }
    }

    /**
     * Copies the parameters field by field and replaces the resource id with the setting resolved
     * for it.
     */
    private fun createConfiguration(
        parameters: AnnotationParameters,
        setting: Setting?
    ): AnnotationConfiguration {
        return AnnotationConfiguration(
            parameters.senderId,
            parameters.annotationId,
            parameters.delete,
            setting,
            parameters.position,
            parameters.line,
            parameters.scale,
            parameters.rotation,
            parameters.color,
            parameters.text
        )
    }

    /**
     * Checks run in a fixed order. Setting, position and color make a pointer or resource
     * annotation. Failing that, line and color make a line. Failing that, position, color and text
     * make a text annotation. Otherwise nothing is stored, so a command with setting, position,
     * color and text becomes a resource annotation.
     */
    private fun createAnnotation(
        list: MutableMap<AnnotationId.Specific, Annotation>,
        id: AnnotationId.Specific,
        command: AnnotationConfiguration
    ) {
        if (command.setting != null && command.position != null && command.color != null) {
            // Equality with pointerSetting is what picks the pointer type, and only resource id 0
            // gets that setting.
            if (command.setting == pointerSetting) {
                list[id] = PointerAnnotation(
                    view,
                    command.position,
                    command.color
                )
            } else {
                list[id] = ResourceAnnotation(
                    view,
                    command.position,
                    command.color,
                    command.scale,
                    command.rotation,
                    command.setting,
                    mainScheduler
                )
                // Each new non-pointer annotation is drawn over existing views, so the pointer is
                // raised again in every map to stay on top.
                movePointerToFront()
            }
        } else if (command.line != null && command.color != null) {
            list[id] = LineAnnotation(
                view,
                command.line,
                command.color
            )
            movePointerToFront()
        } else if (command.position != null && command.color != null && command.text != null) {
            list[id] = TextAnnotation(
                view,
                command.position,
                command.color,
                command.scale,
                command.text
            )
            movePointerToFront()
        }
    }

    /**
     * Removes each annotation's view before emptying the maps, for local and all remote senders
     * alike.
     */
    private fun deleteAllAnnotations() {
        localAnnotationList.forEach { (_, annotation) -> annotation.delete() }
        localAnnotationList.clear()
        // Only the per-sender maps' contents are deleted here; the outer map is then cleared, so
        // senders get fresh maps on their next command.
        remoteAnnotationList.forEach { (_, childList) ->
            childList.forEach { (_, annotation) -> annotation.delete() }
        }
        remoteAnnotationList.clear()
    }

    private fun handleDeleteAnnotationCommand(
        list: MutableMap<AnnotationId.Specific, Annotation>,
        annotationId: AnnotationId
    ) {
        when (annotationId) {
            // All ignores which sender's map the command was routed to and wipes every map.
            AnnotationId.All -> {
                deleteAllAnnotations()
            }
            is AnnotationId.Specific -> {
                // An id not in the map makes both calls no-ops.
                list[annotationId]?.delete()
                list.remove(annotationId)
            }
        }
    }

    /**
     * Raises the pointer in the local map and in each remote sender's map.
     */
    private fun movePointerToFront() {
        movePointerToFront(localAnnotationList)
        remoteAnnotationList.forEach { (_, childList) -> movePointerToFront(childList) }
    }

    /**
     * Updates the annotation associated with a resource.
     *
     * @param annotation Annotation to update.
     * @param command Annotation command providing annotation update parameters.
     */
    private fun update(
        annotation: Annotation,
        command: AnnotationConfiguration
    ) {
        // A line point is appended to the existing line rather than replacing it. Every other
        // field overwrites the current value, and null fields leave the annotation as it is.
        if (command.line != null && annotation is AddPosition) {
            annotation.add(command.line)
        }
        if (command.color != null && annotation is SetColor) {
            annotation.set(command.color)
        }
        if (command.scale != null && annotation is SetScale) {
            annotation.set(command.scale)
        }
        if (command.position != null && annotation is SetPosition) {
            annotation.set(command.position)
        }
        if (command.rotation != null && annotation is SetRotation) {
            annotation.set(command.rotation)
        }
        if (command.setting != null && annotation is SetSetting) {
            annotation.set(command.setting)
        }
        if (command.text != null && annotation is SetText) {
            annotation.set(command.text)
        }
        // Invalidation runs even when no field applied, so each update triggers a redraw.
        annotation.invalidate()
    }

    /**
     * Walks the local map, then every remote map, in insertion order.
     */
    private fun updateAnnotationsLayout() {
        localAnnotationList.forEach { (_, annotation) -> annotation.reloadLayout() }
        remoteAnnotationList.forEach { (_, childList) ->
            childList.forEach { (_, annotation) -> annotation.reloadLayout() }
        }
    }

    /**
     * Annotations are deleted first, then both subscriptions are disposed. The init block is the
     * only place they are made, so later commands are not handled.
     */
    override fun clear() {
        deleteAllAnnotations()
        disposables.clear()
    }

    /**
     * The resolved form of a command: setting replaces the resource id, and null fields mean no
     * value was given.
     */
    data class AnnotationConfiguration(
        val senderId: AnnotationSenderId,
        val annotationId: AnnotationId,
        val delete: Boolean,
        val setting: Setting?,
        val position: AnnotationPosition?,
        val line: AnnotationPosition?,
        val scale: AnnotationScale?,
        val rotation: AnnotationRotation?,
        val color: AnnotationColor?,
        val text: TextParameters?
    )

    /**
     * The pointer is looked up under Specific(0) in the given map; if no entry has that key,
     * nothing moves.
     */
    private fun movePointerToFront(map: MutableMap<AnnotationId.Specific, Annotation>) {
        moveAnnotationToFront(map, AnnotationId.Specific(0))
    }

    private fun moveAnnotationToFront(map: MutableMap<AnnotationId.Specific, Annotation>, annotationId: AnnotationId.Specific) =
        map[annotationId]?.moveToFront()
}
