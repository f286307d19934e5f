/*
 * Dagger scope that gives each `HistoryComponent` one instance per scoped binding.
 */
package com.lanmezo.livetranslation.history

import javax.inject.Scope

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class HistoryScope
