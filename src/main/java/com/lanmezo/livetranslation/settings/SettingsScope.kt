/*
 * Declares a runtime-retained javax.inject scope annotation named SettingsScope.
 */
package com.lanmezo.livetranslation.settings

import javax.inject.Scope
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class SettingsScope
