package com.lanmezo.core.di

import javax.inject.Scope
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * Bindings with this scope exist once per LanmeZoComponent instance.
 */
@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class AppScope
