/*
 * Pairs a message string with the annotation position it belongs to.
 */
package com.lanmezo.advancedannotations.domain.drawer

data class TextParameters(val position: AnnotationPosition, val message: String)
