/*
 * Ties the history view to the coordinator lifecycle. Start attaches the view holder, release
 * detaches it and then clears the interactor, and `close` calls the injected `CloseHistory`
 * callback.
 */
package com.lanmezo.livetranslation.history

import com.lanmezo.libraries.archi.coordinator.Coordinator
import com.lanmezo.livetranslation.LiveTranslationAPI

class HistoryCoordinatorImpl(component: HistoryComponent, private val closeFeature: LiveTranslationAPI.CloseHistory) : Coordinator<HistoryComponent>(component), HistoryCoordinator {

    override fun onStart() {
        component.viewHolder.addOnRootView()
    }

    override fun onRelease() {
        component.viewHolder.removeFromRootView()
        component.interactor.clear()
    }

    override fun close() = closeFeature()

}
