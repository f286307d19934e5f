/*
 * Deeplink that, when executed through StepLink, starts the scenario at the step
 * FetchReferenceStep.next returns for the Config. Instances come only from create.
 */
package com.lanmezo.universal.util

import com.lanmezo.universal.model.Config
import com.lanmezo.universal.scenario.Step
import com.lanmezo.universal.scenario.steps.FetchReferenceStep

/**
 * Deeplink to start the [FetchReferenceStep] call sequence.
 */
class CallStepLink private constructor(config: Config) : StepLink(config) {

    internal companion object {
        fun create(config: Config): StepLink {
            return CallStepLink(config)
        }
    }

    override fun createStep(): Step? {
        return FetchReferenceStep.next(config)
    }

}
