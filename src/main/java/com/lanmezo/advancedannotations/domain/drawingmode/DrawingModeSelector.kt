/*
 * Declares the contract for choosing an annotation drawing mode. Input arrives through the actions
 * observer or the select methods, and the choice is read from the state stream as a Mode pairing
 * an update capability with an optional configuration. Driven configurations carry a color and,
 * for drop and pointer, a resource id (pointer also a scale); standalone ones carry only a color.
 */
package com.lanmezo.advancedannotations.domain.drawingmode

import com.lanmezo.advancedannotations.AdvancedAnnotationsAPI
import com.lanmezo.advancedannotations.domain.drawer.AnnotationColor
import com.lanmezo.advancedannotations.domain.drawer.AnnotationScale
import com.lanmezo.advancedannotations.domain.drawer.ResourceId
import com.lanmezo.libraries.archi.nucleus.Action
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer

/**
 * Handles selection of the drawing mode, both for standalone and driven modes
 */
internal interface DrawingModeSelector {

    val actions: Observer<Action>

    val state: Observable<Mode>

    /**
     * mode is nullable, so a Mode can name a capability with no configuration chosen.
     */
    data class Mode(val writeMode: UpdateCapability, val mode: ModeConfiguration?)

    sealed class ModeConfiguration {
        data class DrivenDraw(val color: AnnotationColor) : ModeConfiguration()

        data class DrivenDrop(
            val color: AnnotationColor,
            val resourceId: ResourceId)
            : ModeConfiguration()

        data class DrivenPointer(
            val color: AnnotationColor,
            val resourceId: ResourceId,
            val scale: AnnotationScale)
            : ModeConfiguration()

        data class StandaloneDrawDrop(val color: AnnotationColor) : ModeConfiguration()

        data class StandalonePointer(val color: AnnotationColor) : ModeConfiguration()
    }

    /**
     * One value per configuration family, matching the Driven and Standalone subclasses of
     * ModeConfiguration.
     */
    enum class UpdateCapability {
        Driven,
        Standalone
    }

    /**
     * Unlike StandaloneMode, this includes None.
     */
    enum class DrivenMode {
        None,
        Pointer,
        Draw,
        Drop
    }

    enum class StandaloneMode {
        Pointer,
        DrawDrop
    }

    /**
     * Takes a whole annotation request rather than a DrivenMode value.
     */
    fun selectDrivenMode(request: AdvancedAnnotationsAPI.AnnotationRequest)

    fun selectStandaloneMode(mode: StandaloneMode)

    fun selectUpdateCapability(capability: UpdateCapability)

    fun clear()
}
