/*
 * Root Dagger graph built from CoreModule. Its factory binds the Application instance, and the
 * graph exposes the Context and the one AppScope lifecycle callbacks object.
 */
package com.lanmezo.core.di

import android.app.Application
import android.content.Context
import com.lanmezo.core.util.LanmezoActivityLifecycleCallbacks
import dagger.BindsInstance
import dagger.Component

@AppScope
@Component(modules = [CoreModule::class])
interface LanmeZoComponent {
    fun context(): Context

    fun lanmezoActivityLifecycleCallbacks(): LanmezoActivityLifecycleCallbacks

    @Component.Factory
    interface Factory {
        fun create(@BindsInstance application: Application): LanmeZoComponent
    }
}
