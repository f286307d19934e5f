/*
 * Defines the runtime-retained scope annotation that RtccComponent is scoped to.
 */
package net.midanex.sdk.di

import javax.inject.Scope
import kotlin.annotation.AnnotationRetention

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class RtccScope
