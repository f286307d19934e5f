/*
 * Contract for annotations that grow by appending one more position.
 */
package com.lanmezo.advancedannotations.domain.drawer.annotation

import com.lanmezo.advancedannotations.domain.drawer.AnnotationPosition

interface AddPosition {
    fun add(position: AnnotationPosition)
}
