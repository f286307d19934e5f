/*
 * Dagger scope: bindings marked with it exist once per multiparty component.
 */
package com.lanmezo.features.agent.multiparty

import javax.inject.Scope

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class AgentMultipartyScope
