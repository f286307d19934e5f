package com.lanmezo.core.experiences

import android.net.Uri
import androidx.fragment.app.Fragment
import com.lanmezo.core.experiences.wrapper.DebugWrapper
import com.lanmezo.core.experiences.wrapper.DigitalFlowWrapper
import com.lanmezo.core.experiences.wrapper.FeatureWrapper
import com.lanmezo.core.experiences.wrapper.LoginWrapper
import com.lanmezo.core.experiences.wrapper.VisualAssistanceWrapper
import com.lanmezo.core.lanmeZoComponent

/**
 * To expose experiment API
 * @hide
 */
class Orchestrator {

    /**
     * Starts the debug wrapper
     * @param uri debug uri
     * @param debugWrapper wrapper implementation for debugging purpose
     */
    fun createDebug(uri: Uri, debugWrapper: DebugWrapper) {
        // The wrapper builds the intent and this callback launches it from the component context
        // rather than an activity, so no activity is tied to this call.
        debugWrapper.startWithIntent(uri) {
            lanmeZoComponent.context().startActivity(it)
        }
    }

    /**
     * Starts the digital flow wrapper
     * @param uri digital flow uri
     * @param data optional payload passed to the digital flow
     * @param digitalFlowWrapper digital flow wrapper implementation
     */
    fun createDigitalFlow(uri: Uri, data: String? = null, digitalFlowWrapper: DigitalFlowWrapper) {
        // The optional data is handed to the wrapper with the uri; a null value is passed through
        // unchanged.
        digitalFlowWrapper.startWithIntent(uri, data) {
            lanmeZoComponent.context().startActivity(it)
        }
    }

    /**
     * Starts the login wrapper
     * @param uri login uri
     * @param loginWrapper login wrapper implementation
     */
    fun createLogin(uri: Uri, loginWrapper: LoginWrapper) {
        loginWrapper.startWithIntent(uri) {
            lanmeZoComponent.context().startActivity(it)
        }
    }

    /**
     * Starts the feature wrapper
     * @param uri feature uri
     * @param featureWrapper feature wrapper implementation
     */
    fun createSchemeStart(uri: Uri, featureWrapper: FeatureWrapper) {
        // Scheme starts go through the feature wrapper, which launches its intent through the
        // shared component context like the other intent-based starts.
        featureWrapper.startWithIntent(uri) {
            lanmeZoComponent.context().startActivity(it)
        }
    }

    /**
     * Starts the visual assistance wrapper
     * @param uri visual assistance uri
     * @param visualAssistanceWrapper visual assistance wrapper implementation
     */
    fun createVisualAssistance(uri: Uri, visualAssistanceWrapper: VisualAssistanceWrapper) {
        // Visual assistance launches itself from the uri; unlike the other starts, no intent
        // callback is given here.
        visualAssistanceWrapper.start(uri)
    }

    /**
     * Retrieves the digital flow fragment
     * @param uri digital flow uri
     * @param digitalFlowWrapper digital flow wrapper implementation
     * @return digital flow wrapper fragment
     */
    fun getDigitalFlow(uri: Uri, digitalFlowWrapper: DigitalFlowWrapper): Fragment = digitalFlowWrapper.startWithFragment(uri)
}
