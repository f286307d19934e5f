package com.lanmezo.livetranslation.settings

import com.lanmezo.libraries.archi.coordinator.Coordinator
import com.lanmezo.livetranslation.LiveTranslationAPI

/**
 * Runs the settings panel's lifecycle and navigation. On start it attaches the view holder to the
 * root view, and on release it detaches the view and clears the interactor. openTranscript and
 * close forward to the callbacks given to the component builder.
 */
class SettingsPanelCoordinatorImpl(
    component: SettingsPanelComponent,
    private val closeFeature: LiveTranslationAPI.CloseSettings,
    private val openHistory: LiveTranslationAPI.OpenHistory
) : Coordinator<SettingsPanelComponent>(component), SettingsPanelCoordinator {

    override fun onStart() {
        component.viewHolder.addOnRootView()
    }

    override fun onRelease() {
        component.viewHolder.removeFromRootView()
        component.interactor.clear()
    }

    override fun openTranscript() {
        openHistory.invoke()
    }

    override fun close() {
        closeFeature.invoke()
    }

}
