/*
 * Dagger scope: bindings marked with it exist once per SdkComponent instance.
 */
package com.lanmezo.universal.di

import javax.inject.Scope

import kotlin.annotation.AnnotationRetention

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class SdkScope
