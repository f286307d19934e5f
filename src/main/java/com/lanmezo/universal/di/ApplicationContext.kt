/*
 * Qualifier annotation that tells Dagger which Context binding is the application context.
 */
package com.lanmezo.universal.di

import javax.inject.Qualifier

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.MustBeDocumented

@Qualifier
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class ApplicationContext
