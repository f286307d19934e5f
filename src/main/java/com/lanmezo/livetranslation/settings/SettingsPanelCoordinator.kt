package com.lanmezo.livetranslation.settings

/**
 * Navigation the settings panel can trigger: opening the transcript history or closing the panel.
 */
interface SettingsPanelCoordinator {
    fun openTranscript()
    fun close()
}
