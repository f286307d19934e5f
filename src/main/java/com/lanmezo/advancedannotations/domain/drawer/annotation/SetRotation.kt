/*
 * Contract for annotations whose rotation can change after creation.
 */
package com.lanmezo.advancedannotations.domain.drawer.annotation

import com.lanmezo.advancedannotations.domain.drawer.AnnotationRotation

interface SetRotation {
    fun set(rotation: AnnotationRotation)
}
