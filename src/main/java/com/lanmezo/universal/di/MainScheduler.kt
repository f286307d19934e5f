/*
 * Qualifier that marks the Scheduler binding that delivers work on the Android main thread.
 */
package com.lanmezo.universal.di

import javax.inject.Qualifier

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.MustBeDocumented

@Qualifier
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class MainScheduler
