/*
 * Call-level coordinator. It builds a fresh multiparty component, starts that component's
 * coordinator and attaches it as a child, while its own start and release hooks do nothing.
 */
package com.lanmezo.universal

import android.view.ViewGroup

import com.lanmezo.features.agent.multiparty.DaggerAgentMultipartyComponent
import com.lanmezo.libraries.archi.coordinator.Coordinator

internal class CallCoordinatorImpl(callComponent: CallComponent) : Coordinator<CallComponent>(callComponent), CallCoordinator {

    override fun openAgentMultiparty(container: ViewGroup) {
        // A new component is built on every call, so repeated calls attach separate coordinators.
        val agentMultipartyCoordinator =
            DaggerAgentMultipartyComponent.builder().build().getCoordinator().start()
        attachCoordinator(agentMultipartyCoordinator)
    }

    override fun onStart() {

    }

    override fun onRelease() {

    }
}
