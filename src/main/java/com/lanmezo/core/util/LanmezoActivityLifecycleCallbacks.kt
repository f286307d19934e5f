package com.lanmezo.core.util

import android.app.Activity
import android.app.Application
import android.os.Bundle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class LanmezoActivityLifecycleCallbacks : Application.ActivityLifecycleCallbacks {

    private val _isInForeground = MutableStateFlow(false)
    val isInForeground: StateFlow<Boolean> = _isInForeground.asStateFlow()

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    /**
     * Start and resume set true and pause sets false, so a paused but still started activity reads
     * as background.
     */
    override fun onActivityStarted(activity: Activity) {
        // Each emit runs in its own coroutine, so quick transitions may land out of order.
        CoroutineScope(Dispatchers.IO).launch { _isInForeground.emit(true) }
    }

    override fun onActivityResumed(activity: Activity) {
        CoroutineScope(Dispatchers.IO).launch { _isInForeground.emit(true) }
    }

    override fun onActivityPaused(activity: Activity) {
        CoroutineScope(Dispatchers.IO).launch { _isInForeground.emit(false) }
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }
}
