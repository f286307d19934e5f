/*
 * Builds optional experience wrappers by reflection and returns null when construction fails, so
 * callers can treat a wrapper as unavailable. The debug, feature and login wrappers are looked up
 * by class name and cast to their interface. The digital flow and visual assistance wrappers are
 * referenced by class directly. Each function calls the declared no-argument constructor made
 * accessible, and logs any Exception before returning null.
 */
package com.lanmezo.core.experiences

import com.lanmezo.core.experiences.wrapper.DebugWrapper
import com.lanmezo.core.experiences.wrapper.DigitalFlowWrapper
import com.lanmezo.core.experiences.wrapper.FeatureWrapper
import com.lanmezo.core.experiences.wrapper.LoginWrapper
import com.lanmezo.core.experiences.wrapper.VisualAssistanceWrapper
import com.lanmezo.digitalflow.DigitalFlowWrapperImpl
import com.lanmezo.universal.VisualAssistanceWrapperImpl
import timber.log.Timber

internal fun initDebugWrapper(): DebugWrapper? {
    return try {
        // A missing class throws ClassNotFoundException and a class not implementing DebugWrapper
        // throws ClassCastException; both reach the catch.
        Class.forName(
                "com.lanmezo.extras.debug.DebugWrapperImpl"
        ).getDeclaredConstructor().apply { isAccessible = true }.newInstance() as DebugWrapper
    } catch (exception: Exception) {
        Timber.e("unable to instantiate debug", exception)
        null
    }
}

internal fun initDigitalFlow(): DigitalFlowWrapper? {
    return try {
        DigitalFlowWrapperImpl::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
    } catch (exception: Exception) {
        Timber.e("unable to instantiate digital flow", exception)
        null
    }
}

internal fun initFeatureWrapper(): FeatureWrapper? {
    return try {
        Class.forName(
                "com.lanmezo.agent.FeatureWrapperImpl"
        ).getDeclaredConstructor().apply { isAccessible = true }.newInstance() as FeatureWrapper
    } catch (exception: Exception) {
        Timber.e("unable to instantiate feature", exception)
        null
    }
}

internal fun initLoginWrapper(): LoginWrapper? {
    return try {
        Class.forName(
                "com.lanmezo.login.LoginWrapperImpl"
        ).getDeclaredConstructor().apply { isAccessible = true }.newInstance() as LoginWrapper
    } catch (exception: Exception) {
        Timber.e("unable to instantiate Login", exception)
        null
    }
}

/**
 * A null result here makes LanmeZo.isVisualAssistanceAvailable return false, and each call builds
 * a new instance.
 */
internal fun initVisualAssistanceWrapper(): VisualAssistanceWrapper? {
    return try {
        VisualAssistanceWrapperImpl::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
    } catch (exception: Exception) {
        Timber.e("unable to instantiate visual assistance", exception)
        null
    }
}
