/*
 * Pairs annotation parameters with flags for transmission and display.
 */
package com.lanmezo.advancedannotations.domain.drawer

internal data class AnnotationCommand(
    val transmittable: Boolean,
    val displayed: Boolean,
    val parameters: AnnotationParameters
)
