/*
 * Routes each Experience to the matching Orchestrator call, together with a wrapper for that kind.
 * Each wrapper is built on first use and kept for the Manager's lifetime. start handles all five
 * kinds, while getExperience returns a Fragment only for DigitalFlow. When a wrapper is null, the
 * request is skipped and nothing happens.
 */
package com.lanmezo.core.experiences

import androidx.fragment.app.Fragment
import com.lanmezo.core.experiences.wrapper.DebugWrapper
import com.lanmezo.core.experiences.wrapper.DigitalFlowWrapper
import com.lanmezo.core.experiences.wrapper.FeatureWrapper
import com.lanmezo.core.experiences.wrapper.LoginWrapper
import com.lanmezo.core.experiences.wrapper.VisualAssistanceWrapper

internal class Manager(private val orchestrator: Orchestrator) {
    /**
     * The default lazy is synchronized, so concurrent first calls build each wrapper only once,
     * and a wrapper that is never requested is never built.
     */
    private val digitalFlowWrapper by lazy { initDigitalFlow() }
    private val visualAssistanceWrapper by lazy { initVisualAssistanceWrapper() }
    private val debugWrapper by lazy { initDebugWrapper() }
    private val featureWrapper by lazy { initFeatureWrapper() }
    private val loginWrapper by lazy { initLoginWrapper() }

    /**
     * Returns null when the DigitalFlow wrapper is null. Any other kind throws; for example,
     * Experience.Login(uri) falls into the else branch and raises
     * LanmeZoUnknownExperienceException.
     */
    internal fun getExperience(experience: Experience): Fragment? {
        return when (experience) {
            is Experience.DigitalFlow -> {
                digitalFlowWrapper?.let { wrapper ->
                    orchestrator.getDigitalFlow(
                        uri = experience.uri,
                        digitalFlowWrapper = wrapper
                    )
                }
            }
            else -> throw LanmeZoUnknownExperienceException("UnknownExperience $experience")
        }
    }

    /**
     * Returns nothing. data is forwarded only for DigitalFlow and dropped for every other kind.
     */
    internal fun start(experience: Experience, data: String? = null) {
        when (experience) {
            is Experience.DigitalFlow -> {
                // Only uri is named here; data and wrapper are passed by position, so their order
                // must match the parameter order of createDigitalFlow.
                digitalFlowWrapper?.let { wrapper ->
                    orchestrator.createDigitalFlow(uri = experience.uri, data, wrapper)
                }
            }
            is Experience.VisualAssistance -> {
                visualAssistanceWrapper?.let { wrapper ->
                    orchestrator.createVisualAssistance(uri = experience.uri, wrapper)
                }
            }
            is Experience.Feature -> {
                featureWrapper?.let { wrapper ->
                    orchestrator.createSchemeStart(uri = experience.uri, wrapper)
                }
            }
            is Experience.DeveloperMod -> {
                debugWrapper?.let { wrapper ->
                    orchestrator.createDebug(uri = experience.uri, wrapper)
                }
            }
            is Experience.Login -> {
                loginWrapper?.let { wrapper ->
                    orchestrator.createLogin(uri = experience.uri, wrapper)
                }
            }
        }
    }
}
