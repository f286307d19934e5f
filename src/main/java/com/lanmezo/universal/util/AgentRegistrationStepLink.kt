/*
 * Deeplink whose step is an AgentRegistrationStep, built from a temporary token, the Config and an
 * old-login flag. The internal create factory is the only way to make one, and it returns it typed
 * as StepLink.
 */
package com.lanmezo.universal.util

import com.lanmezo.universal.model.Config
import com.lanmezo.universal.scenario.Step
import com.lanmezo.universal.scenario.steps.AgentRegistrationStep

/**
 * Deeplink to start the [AgentRegistrationStep] step.
 */
class AgentRegistrationStepLink private constructor(
    config: Config,
    private val temporaryToken: String,
    private val startWithOldLogin: Boolean
) : StepLink(config) {

    internal companion object {
        fun create(temporaryToken: String, config: Config, startWithOldLogin: Boolean): StepLink {
            return AgentRegistrationStepLink(config, temporaryToken, startWithOldLogin)
        }
    }

    override fun createStep(): Step? {
        return AgentRegistrationStep.with(temporaryToken, config, startWithOldLogin)
    }

}
