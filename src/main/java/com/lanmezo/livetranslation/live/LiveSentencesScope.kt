/*
 * Marks objects shared within one live sentences dependency scope.
 */
package com.lanmezo.livetranslation.live

import javax.inject.Scope

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class LiveSentencesScope
