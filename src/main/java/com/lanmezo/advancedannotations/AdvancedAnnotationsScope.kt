package com.lanmezo.advancedannotations

import javax.inject.Scope
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * Advanced annotations scope.
 *
 * Dagger scope of the advanced annotations sub-graph.
 */
@Scope
@Retention(AnnotationRetention.RUNTIME)
internal annotation class AdvancedAnnotationsScope
