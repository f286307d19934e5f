/*
 * Supplies the core bindings: the Application is also served as the Context, and AppScope keeps
 * one LanmezoActivityLifecycleCallbacks for each component.
 */
package com.lanmezo.core.di

import android.app.Application
import android.content.Context
import com.lanmezo.core.util.LanmezoActivityLifecycleCallbacks
import dagger.Module
import dagger.Provides

@Module
class CoreModule {
    @Provides
    fun provideContext(application: Application): Context = application

    @Provides
    @AppScope
    fun provideLanmezoActivityLifecycleCallbacks() = LanmezoActivityLifecycleCallbacks()
}
