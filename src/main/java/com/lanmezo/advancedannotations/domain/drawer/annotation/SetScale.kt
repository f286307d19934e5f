/*
 * Contract for annotations that can be resized with a new scale.
 */
package com.lanmezo.advancedannotations.domain.drawer.annotation

import com.lanmezo.advancedannotations.domain.drawer.AnnotationScale

interface SetScale {
    fun set(scale: AnnotationScale)
}
