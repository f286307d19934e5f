/*
 * Scope for bindings created once per DigitalFlowLibComponent instance.
 */
package com.lanmezo.digitalflow.di

import javax.inject.Scope

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class DigitalFlowLibScope
