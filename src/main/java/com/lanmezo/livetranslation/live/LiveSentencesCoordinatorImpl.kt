/*
 * Attaches the live sentences view when started, and when released detaches it and clears the
 * interactor, all through the component's scoped instances.
 */
package com.lanmezo.livetranslation.live

import com.lanmezo.libraries.archi.coordinator.Coordinator

class LiveSentencesCoordinatorImpl(
    component: LiveSentencesComponent
) : Coordinator<LiveSentencesComponent>(component),
    LiveSentencesCoordinator {

    override fun onStart() {
        component.viewHolder.addOnRootView()
    }

    override fun onRelease() {
        component.viewHolder.removeFromRootView()
        component.interactor.clear()
    }
}
