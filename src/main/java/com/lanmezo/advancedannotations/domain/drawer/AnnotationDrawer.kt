/*
 * Defines a drawer contract exposing a single clear operation.
 */
package com.lanmezo.advancedannotations.domain.drawer

internal interface AnnotationDrawer {
    fun clear()
}
