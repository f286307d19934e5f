/*
 * Contract for annotations that accept a new anchor position.
 */
package com.lanmezo.advancedannotations.domain.drawer.annotation

import com.lanmezo.advancedannotations.domain.drawer.AnnotationPosition

interface SetPosition {
    fun set(position: AnnotationPosition)
}
