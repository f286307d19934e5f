/*
 * Dagger scope, kept at runtime, applied to the case report component.
 */
package com.lanmezo.universal.internal.report.di

import javax.inject.Scope
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class CaseReportScope
