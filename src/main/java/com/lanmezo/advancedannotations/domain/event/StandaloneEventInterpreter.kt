/*
 * Builds AnnotationCommand values for standalone modes: a pointer, freehand lines and a drop, each
 * returned by a pure function for one gesture step. Every command here is transmitted. Unlike the
 * driven variants, the pointer's resource and scale are fixed at ResourceId(0) and
 * AnnotationScale(100) instead of coming from the mode. The drop is a single command with
 * ResourceId(1) at the release position, with no scale or rotation.
 */
package com.lanmezo.advancedannotations.domain.event

import com.lanmezo.advancedannotations.domain.drawer.AnnotationCommand
import com.lanmezo.advancedannotations.domain.drawer.AnnotationId
import com.lanmezo.advancedannotations.domain.drawer.AnnotationParameters
import com.lanmezo.advancedannotations.domain.drawer.AnnotationPosition
import com.lanmezo.advancedannotations.domain.drawer.AnnotationScale
import com.lanmezo.advancedannotations.domain.drawer.AnnotationSenderId
import com.lanmezo.advancedannotations.domain.drawer.ResourceId
import com.lanmezo.advancedannotations.domain.drawingmode.DrawingModeSelector.ModeConfiguration

/**
 * Carries only the position under id Specific(0); createStandalonePointer sets up how that id
 * looks.
 */
internal fun moveStandalonePointer(
    localSenderId: AnnotationSenderId,
    position: AnnotationPosition
): AnnotationCommand {
    return AnnotationCommand(
        true, false,
        AnnotationParameters(localSenderId, false, AnnotationId.Specific(0), delete = false,
            resourceId = null, position = position)
    )
}

/**
 * Only the color comes from the mode.
 */
internal fun createStandalonePointer(
    localSenderId: AnnotationSenderId,
    position: AnnotationPosition,
    mode: ModeConfiguration.StandalonePointer
): AnnotationCommand {
    return AnnotationCommand(
        true,
        false,
        AnnotationParameters(
            localSenderId, false, AnnotationId.Specific(0), delete = false, resourceId = ResourceId(0),
            position = position, scale = AnnotationScale(100), color = mode.color
        )
    )
}

/**
 * Same fields as addStandaloneLinePosition; both send the mode color and the point with no
 * resource.
 */
internal fun createStandaloneLine(
    localSenderId: AnnotationSenderId,
    annotationId: AnnotationId.Specific,
    position: AnnotationPosition,
    mode: ModeConfiguration.StandaloneDrawDrop
): AnnotationCommand {
    return AnnotationCommand(
        true, true,
        AnnotationParameters(localSenderId, false, annotationId, false, null, null, position,
            color = mode.color)
    )
}

internal fun addStandaloneLinePosition(
    localSenderId: AnnotationSenderId,
    annotationId: AnnotationId.Specific,
    position: AnnotationPosition,
    mode: ModeConfiguration.StandaloneDrawDrop
): AnnotationCommand {
    return AnnotationCommand(
        true,
        true,
        AnnotationParameters(localSenderId, false, annotationId, false, null, null, position,
            color = mode.color)
    )
}

/**
 * Lines and drops share the StandaloneDrawDrop mode. A drop reuses the given id, takes
 * ResourceId(1) and leaves the scale unset.
 */
internal fun completeStandaloneDrop(
    localSenderId: AnnotationSenderId,
    annotationId: AnnotationId.Specific,
    position: AnnotationPosition,
    mode: ModeConfiguration.StandaloneDrawDrop
): AnnotationCommand {
    return AnnotationCommand(
        true,
        true,
        AnnotationParameters(
            localSenderId, false, annotationId, delete = false, resourceId = ResourceId(1),
            position = position, color = mode.color
        )
    )
}
