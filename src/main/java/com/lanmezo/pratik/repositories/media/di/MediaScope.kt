/*
 * Dagger scope: scoped bindings get one instance per component carrying this annotation.
 */
package com.lanmezo.pratik.repositories.media.di

import javax.inject.Scope
import kotlin.annotation.AnnotationRetention

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class MediaScope
