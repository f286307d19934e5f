/*
 * Defines the live sentences state: a list of sentences, each carrying its own color and font
 * size, plus the container height taken from the settings.
 */
package com.lanmezo.livetranslation.live

import com.lanmezo.livetranslation.domain.LiveTranslationSettings

interface LiveSentencesInteractor {
    data class State(
        val liveSentences: List<LiveSentence>,
        val containerHeight: LiveTranslationSettings.Enabled.Height
    )

    data class LiveSentence(
        val message: String,
        val color: LiveTranslationSettings.Enabled.Color,
        val fontSize: LiveTranslationSettings.Enabled.FontSize
    )
}
