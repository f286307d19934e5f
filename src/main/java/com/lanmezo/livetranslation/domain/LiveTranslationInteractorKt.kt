/*
 * Builds the interactor's first state from enabled settings, starting with empty lists and copying
 * font size and transcript history.
 */
package com.lanmezo.livetranslation.domain

internal fun LiveTranslationSettings.Enabled.toInitialState(): LiveTranslationInteractor.State {
    return LiveTranslationInteractor.State(
        history = emptyList(),
        liveMessages = emptyList(),
        displaySettings = LiveTranslationDisplaySettings(
            show = translationAutoStartMode.isAutoTranslateActive ?: false,
            fontSize = fontSize,
            language = null,
            transcriptHistory = transcriptHistory
        ),
        languages = emptyList()
    )
}
