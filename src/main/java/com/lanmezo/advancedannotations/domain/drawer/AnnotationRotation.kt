/*
 * Wraps a rotation as a single integer value.
 */
package com.lanmezo.advancedannotations.domain.drawer

data class AnnotationRotation(val value: Int)
