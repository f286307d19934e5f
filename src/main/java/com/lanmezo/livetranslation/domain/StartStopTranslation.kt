/*
 * Contract with two calls, one to begin translation and one to end it.
 */
package com.lanmezo.livetranslation.domain

interface StartStopTranslation {
    fun start()
    fun stop()
}
