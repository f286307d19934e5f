/*
 * Tracks whether an activity is in the foreground as a StateFlow fed by lifecycle callbacks.
 * Started and resumed set it true, paused sets it false, and the other callbacks leave it
 * unchanged.
 */
package com.lanmezo.core.util

import android.app.Activity
import android.app.Application
import android.os.Bundle
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class LanmezoActivityLifecycleCallbacks : Application.ActivityLifecycleCallbacks {

    /**
     * Starts false until the first activity is started.
     */
    private val _isInForeground = MutableStateFlow(false)
    val isInForeground: StateFlow<Boolean> = _isInForeground.asStateFlow()

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
        // Each update is set directly on the calling thread, so transitions apply in order.
        _isInForeground.value = true
    }

    override fun onActivityResumed(activity: Activity) {
        _isInForeground.value = true
    }

    override fun onActivityPaused(activity: Activity) {
        // Switching from A to B runs A paused (false), then B started and resumed (true).
        _isInForeground.value = false
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }
}
