/*
 * Dagger scope keeping one LiveTranslationAPI per ReferenceComponent instance.
 */
package com.lanmezo.universal

import javax.inject.Scope

@Scope
@Retention(value = AnnotationRetention.RUNTIME)
annotation class ReferenceScope
