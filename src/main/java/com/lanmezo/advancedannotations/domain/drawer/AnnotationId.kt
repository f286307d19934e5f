/*
 * Specific wraps an integer id and supports ++ by returning a copy with id + 1; All carries no
 * data.
 */
package com.lanmezo.advancedannotations.domain.drawer

internal sealed class AnnotationId {
    data class Specific(val id: Int): AnnotationId() {
        operator fun inc(): Specific {
            return Specific(id + 1)
        }
    }
    object All: AnnotationId()
}
