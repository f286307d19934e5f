/*
 * Dagger scope annotation kept at runtime, and MediaCaptureComponent is annotated with it.
 */
package com.lanmezo.mediacapture.di

import javax.inject.Scope

import kotlin.annotation.AnnotationRetention

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class MediaCaptureScope
