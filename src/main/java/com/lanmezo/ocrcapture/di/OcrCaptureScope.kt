/*
 * Dagger scope tying bindings to the lifetime of one component instance.
 */
package com.lanmezo.ocrcapture.di

import javax.inject.Scope
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Scope
@Retention(AnnotationRetention.RUNTIME)
internal annotation class OcrCaptureScope
