/*
 * Starts the library: initLanmezo plants the logger, builds the Dagger component from the
 * Application, registers the component's lifecycle callbacks and creates the experience Manager.
 * The component and the manager sit in top-level lateinit properties, so every accessor depends on
 * initLanmezo having run first.
 */
package com.lanmezo.core

import android.app.Application
import com.lanmezo.core.di.DaggerLanmeZoComponent
import com.lanmezo.core.di.LanmeZoComponent
import com.lanmezo.core.experiences.Manager
import com.lanmezo.core.experiences.Orchestrator

private lateinit var _lanmeZoComponent: LanmeZoComponent
internal lateinit var manager: Manager

@JvmOverloads
public fun initLanmezo(application: Application) {
    initLogger()

    _lanmeZoComponent = DaggerLanmeZoComponent.factory().create(application)
    // The callbacks binding is AppScope, so this registers the same instance that the component
    // returns later.
    application.registerActivityLifecycleCallbacks(_lanmeZoComponent.lanmezoActivityLifecycleCallbacks())
    manager = Manager(Orchestrator())
}

/**
 * Reading this before initLanmezo throws UninitializedPropertyAccessException.
 */
@get:JvmName("lanmeZoComponent")
internal val lanmeZoComponent
    get() = _lanmeZoComponent

/**
 * Public accessor for the component. It throws the same exception as the internal getter if called
 * before initLanmezo.
 */
fun getLanmeZoComponent(): LanmeZoComponent = _lanmeZoComponent
