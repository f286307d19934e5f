/*
 * Declares the live translation interactor contract, which adds start/stop and text-size
 * capabilities to a single state snapshot and the actions that drive it.
 */
package com.lanmezo.livetranslation.domain

import com.lanmezo.libraries.archi.nucleus.Action
import com.lanmezo.livetranslation.LiveTranslationAPI

interface LiveTranslationInteractor : StartStopTranslation, TextSizeSelector {
    data class State(
        val history: List<Sentence>,
        val liveMessages: List<Sentence>,
        val displaySettings: LiveTranslationDisplaySettings,
        val languages: List<Language>
    )

    /**
     * Carries one incoming API message together with the pid it belongs to.
     */
    data class NewMessage(
        val message: LiveTranslationAPI.Message,
        val pid: LiveTranslationAPI.Pid
    ) : Action

    data class SentenceTimedOut(
        val sentence: Sentence
    ) : Action

    /**
     * A singleton because requesting the language list needs no payload.
     */
    object GetLanguageList : Action

    data class SelectLanguage(
        val language: Language
    ) : Action

    data class Enable(
        val isEnable: Boolean
    ) : Action
}
