package com.lanmezo.advancedannotations.domain.drawer

/**
 * Rotation amount as a plain integer.
 */
internal data class AnnotationRotation(val value: Int)
