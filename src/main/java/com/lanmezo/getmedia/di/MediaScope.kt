package com.lanmezo.getmedia.di

import javax.inject.Scope
import kotlin.annotation.AnnotationRetention

/**
 * Custom scope annotation for media-related components within the `getmedia` library.
 *
 * This scope is used by Dagger to manage the lifecycle of objects provided by media-related
 * modules. Objects bound with [MediaScope] will have a single instance for the
 * duration of the [MediaComponent]'s lifecycle.
 *
 * @see javax.inject.Scope
 * @see MediaComponent
 */
@Scope
@Retention(AnnotationRetention.RUNTIME)
internal annotation class MediaScope
