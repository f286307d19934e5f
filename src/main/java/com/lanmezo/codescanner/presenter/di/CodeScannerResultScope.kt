/*
 * Dagger scope whose bindings are created once per component instance.
 */
package com.lanmezo.codescanner.presenter.di

import javax.inject.Scope
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Scope
@Retention(AnnotationRetention.RUNTIME)
internal annotation class CodeScannerResultScope
