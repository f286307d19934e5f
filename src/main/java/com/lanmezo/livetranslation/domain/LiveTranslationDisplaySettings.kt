/*
 * Holds what caption display needs: a show flag, font size, a possibly null language and
 * transcript history mode.
 */
package com.lanmezo.livetranslation.domain

data class LiveTranslationDisplaySettings(
    val show: Boolean,
    val fontSize: LiveTranslationSettings.Enabled.FontSize,
    val language: Language?,
    val transcriptHistory: LiveTranslationSettings.Enabled.TranscriptHistory
)
