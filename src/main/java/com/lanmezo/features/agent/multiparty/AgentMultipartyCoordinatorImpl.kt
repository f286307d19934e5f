/*
 * Coordinator for the agent multiparty feature; it receives the Dagger component that creates it
 * and passes it to the Coordinator base class.
 */
package com.lanmezo.features.agent.multiparty

import com.lanmezo.libraries.archi.coordinator.Coordinator

class AgentMultipartyCoordinatorImpl(component: AgentMultipartyComponent) :
    Coordinator<AgentMultipartyComponent>(component), AgentMultipartyCoordinator {

    override fun onStart() {
    }

    override fun onRelease() {
    }

}
