/*
 * Declares a custom injection scope annotation that is kept at runtime.
 */
package com.lanmezo.codescanner.lib.repository.di

import javax.inject.Scope

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class CodeScannerRepositoryScope
