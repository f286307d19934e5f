/*
 * Dagger graph for the agent multiparty feature: its builder takes no inputs, and getCoordinator
 * returns one scoped coordinator that is constructed with this component itself.
 */
package com.lanmezo.features.agent.multiparty

import dagger.Component
import dagger.Provides

@AgentMultipartyScope
@Component(modules = [AgentMultipartyComponent.Module::class])
interface AgentMultipartyComponent {
    fun getCoordinator(): AgentMultipartyCoordinatorImpl

    @Component.Builder
    interface Builder {
        fun build(): AgentMultipartyComponent
    }

    @dagger.Module
    class Module {
        @AgentMultipartyScope
        @Provides
        internal fun provideCoordinator(coordinator: AgentMultipartyCoordinatorImpl): AgentMultipartyCoordinator = coordinator

        @AgentMultipartyScope
        @Provides
        internal fun provideAgentMultipartyCoordinator(component: AgentMultipartyComponent): AgentMultipartyCoordinatorImpl = AgentMultipartyCoordinatorImpl(component)
    }
}
