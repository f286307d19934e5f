/*
 * Defines the actions the settings panel interactor accepts and the State it exposes, holding the
 * font size, visibility, selected language and transcript history setting.
 */
package com.lanmezo.livetranslation.settings

import com.lanmezo.libraries.archi.nucleus.Action
import com.lanmezo.livetranslation.domain.Language
import com.lanmezo.livetranslation.domain.LiveTranslationSettings

interface SettingsPanelInteractor {

    object Show : Action
    object Close : Action
    object Hide : Action
    object ShowHistory : Action
    object MediumSizeSelected : Action
    object SmallSizeSelected : Action
    object LargeSizeSelected : Action

    /**
     * State also implements Action, so a whole state value can be passed wherever an Action is
     * expected.
     */
    data class State(
        val fontSize: LiveTranslationSettings.Enabled.FontSize,
        val show: Boolean,
        val selectedLanguage: Language?,
        val transcriptHistory: LiveTranslationSettings.Enabled.TranscriptHistory
    ) : Action
}
