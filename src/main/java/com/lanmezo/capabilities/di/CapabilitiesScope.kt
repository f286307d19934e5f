/*
 * Scope marker that gives one instance of each annotated binding per CapabilitiesComponent.
 */
package com.lanmezo.capabilities.di

import javax.inject.Scope
import kotlin.annotation.AnnotationRetention

@Scope
@kotlin.annotation.Retention(AnnotationRetention.RUNTIME)
annotation class CapabilitiesScope
