/*
 * Type under which the module binds the multiparty coordinator.
 */
package com.lanmezo.features.agent.multiparty

interface AgentMultipartyCoordinator
