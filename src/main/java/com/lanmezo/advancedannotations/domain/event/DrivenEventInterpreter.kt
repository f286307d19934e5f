/*
 * Builds the AnnotationCommand values for driven modes: a pointer, a drop whose size and angle
 * follow the drag, and freehand lines. Each function is pure and returns one command for one
 * gesture step. The first command flag says whether to transmit, as the delete helper shows. A
 * drop goes through createDrivenDrop, then moveDrivenDrop on each move, then completeDrivenDrop;
 * create and move stay local and only completion is transmitted.
 */
package com.lanmezo.advancedannotations.domain.event

import android.view.View
import android.view.ViewGroup

import com.lanmezo.advancedannotations.domain.drawer.AnnotationCommand
import com.lanmezo.advancedannotations.domain.drawer.AnnotationId
import com.lanmezo.advancedannotations.domain.drawer.AnnotationParameters
import com.lanmezo.advancedannotations.domain.drawer.AnnotationPosition
import com.lanmezo.advancedannotations.domain.drawer.AnnotationRotation
import com.lanmezo.advancedannotations.domain.drawer.AnnotationScale
import com.lanmezo.advancedannotations.domain.drawer.AnnotationSenderId
import com.lanmezo.advancedannotations.domain.drawer.xFor
import com.lanmezo.advancedannotations.domain.drawer.yFor
import com.lanmezo.advancedannotations.domain.drawingmode.DrawingModeSelector.ModeConfiguration
import com.lanmezo.advancedannotations.domain.settings.Setting

import kotlin.math.atan2
import kotlin.math.roundToInt
import kotlin.math.sqrt

/**
 * Sends only the new position under the fixed pointer id Specific(0) with no resource, so it
 * depends on createDrivenPointer having set up that same id.
 */
internal fun moveDrivenPointer(
    localSenderId: AnnotationSenderId,
    position: AnnotationPosition
): AnnotationCommand {
    return AnnotationCommand(
        true,
        false,
        AnnotationParameters(localSenderId, false, AnnotationId.Specific(0), delete = false,
            resourceId = null, position = position)
    )
}

/**
 * Uses the same id Specific(0) as moveDrivenPointer, so each sender has one pointer; its resource,
 * scale and color come from the mode.
 */
internal fun createDrivenPointer(
    localSenderId: AnnotationSenderId,
    position: AnnotationPosition,
    mode: ModeConfiguration.DrivenPointer
): AnnotationCommand {
    return AnnotationCommand(
        true,
        false,
        AnnotationParameters(
            localSenderId, false, AnnotationId.Specific(0), delete = false, resourceId = mode.resourceId,
            position = position, scale = mode.scale, color = mode.color
        )
    )
}

/**
 * The drop starts at scale 0 and is not transmitted; later moves set its real scale.
 */
internal fun createDrivenDrop(
    localSenderId: AnnotationSenderId,
    annotationId: AnnotationId.Specific,
    position: AnnotationPosition,
    mode: ModeConfiguration.DrivenDrop
): AnnotationCommand {
    return AnnotationCommand(
        false,
        true,
        AnnotationParameters(
            localSenderId, false, annotationId, delete = false, resourceId = mode.resourceId,
            position = position, scale = AnnotationScale(0), color = mode.color
        )
    )
}

/**
 * Leaves position unset, so the drop stays anchored where it was created and only scale and
 * rotation follow the finger; with a null initialPosition both are null.
 */
internal fun moveDrivenDrop(
    localSenderId: AnnotationSenderId,
    annotationId: AnnotationId.Specific,
    initialPosition: AnnotationPosition?,
    position: AnnotationPosition,
    mode: ModeConfiguration.DrivenDrop,
    setting: Setting,
    view: ViewGroup
): AnnotationCommand {
    return AnnotationCommand(
        false,
        true,
        AnnotationParameters(
            localSenderId, false, annotationId, delete = false, resourceId = mode.resourceId,
            scale = initialPosition?.let { computeScale(view, it, position, setting) },
            rotation = initialPosition?.let { computeRotation(view, it, position) },
            color = mode.color
        )
    )
}

internal fun completeDrivenDrop(
    localSenderId: AnnotationSenderId,
    annotationId: AnnotationId.Specific,
    initialPosition: AnnotationPosition?,
    position: AnnotationPosition,
    mode: ModeConfiguration.DrivenDrop,
    setting: Setting,
    view: ViewGroup
): AnnotationCommand {
    // Releasing on the start point gives a distance of zero, hence zero scale, and the drop is
    // deleted locally without being transmitted. A null initialPosition falls back to
    // AnnotationScale(100) for this check.
    return if ((initialPosition?.let { computeScale(view, it, position, setting) } ?: AnnotationScale(100))
            .isZero) {
        // We don't want transmit annotation with 0 scale
        delete(localSenderId, annotationId, false)
    } else {
        // Transmitted with the initial position plus the same scale and rotation that a last move
        // to this position would give.
        AnnotationCommand(
            true,
            true,
            AnnotationParameters(
                localSenderId, false, annotationId, delete = false, resourceId = mode.resourceId,
                position = initialPosition,
                scale = initialPosition?.let { computeScale(view, it, position, setting) },
                rotation = initialPosition?.let { computeRotation(view, it, position) },
                color = mode.color
            )
        )
    }
}

/**
 * Matches addDrivenLinePosition field for field, so the first point and every later point carry
 * the mode color and are transmitted.
 */
internal fun createDrivenLine(
    localSenderId: AnnotationSenderId,
    annotationId: AnnotationId.Specific,
    position: AnnotationPosition,
    mode: ModeConfiguration.DrivenDraw
): AnnotationCommand {
    return AnnotationCommand(
        true,
        true,
        AnnotationParameters(localSenderId, false, annotationId, false, null, null, position,
            color = mode.color)
    )
}

internal fun addDrivenLinePosition(
    localSenderId: AnnotationSenderId,
    annotationId: AnnotationId.Specific,
    position: AnnotationPosition,
    mode: ModeConfiguration.DrivenDraw
): AnnotationCommand {
    return AnnotationCommand(
        true,
        true,
        AnnotationParameters(localSenderId, false, annotationId, false, null, null, position,
            color = mode.color)
    )
}

/**
 * Carries only the id and the delete flag. Callers choose whether the removal is transmitted, and
 * completeDrivenDrop passes false.
 */
internal fun delete(localSenderId: AnnotationSenderId, annotationId: AnnotationId, transmit: Boolean): AnnotationCommand {
    return AnnotationCommand(
        transmit,
        true,
        AnnotationParameters(localSenderId, false, annotationId, delete = true, resourceId = null)
    )
}

/**
 * Gives the drag angle in degrees from atan2(dy, dx), rounded; for example dx=0, dy=10 gives 90,
 * and dx=-10, dy=0 gives 180.
 */
private fun computeRotation(containerView: View, from: AnnotationPosition, to: AnnotationPosition): AnnotationRotation {
    return AnnotationRotation(Math.toDegrees(atan2(
        (to.yFor(containerView) - from.yFor(containerView)).toDouble(),
        (to.xFor(containerView) - from.xFor(containerView)).toDouble())).roundToInt())
}

private fun computeScale(containerView: View, from: AnnotationPosition, to: AnnotationPosition, setting: Setting): AnnotationScale {
    val squareX = Math.pow((to.xFor(containerView) - from.xFor(containerView)).toDouble(), 2.0)
    val squareY = Math.pow((to.yFor(containerView) - from.yFor(containerView)).toDouble(), 2.0)
    // Divides the drag length by setting.width*(1-hotPointX). For example, dx=30 and dy=40 give a
    // length of 50; with width 100 and hotPointX 0.5 the divisor is 50, so fromView receives 1.0.
    return AnnotationScale.fromView(containerView, (sqrt(squareX + squareY) / (setting.width * (1f - setting.hotPointX))).toFloat())
}
