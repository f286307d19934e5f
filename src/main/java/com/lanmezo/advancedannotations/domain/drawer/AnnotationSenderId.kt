/*
 * Identifies an annotation's sender: either Local, or Remote with an integer id.
 */
package com.lanmezo.advancedannotations.domain.drawer

sealed class AnnotationSenderId {
    object Local: AnnotationSenderId()
    data class Remote(val id: Int) : AnnotationSenderId()
}
