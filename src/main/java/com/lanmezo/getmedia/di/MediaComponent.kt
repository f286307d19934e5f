package com.lanmezo.getmedia.di

import com.lanmezo.core.di.LanmeZoComponent
import com.lanmezo.getmedia.MediaRepository
import dagger.Component

/**
 * Dagger component for media-related operations within the `getmedia` library.
 *
 * This component is scoped to [MediaScope] to manage the lifecycle of its provided dependencies,
 * such as the [MediaRepository]. It includes the [MediaModule] to provide the necessary bindings
 * and depends on [LanmeZoComponent].
 *
 * @see MediaModule
 * @see LanmeZoComponent
 * @see MediaScope
 */
@MediaScope
@Component(modules = [MediaModule::class], dependencies = [LanmeZoComponent::class])
interface MediaComponent {

    /**
     * Provides the instance of [MediaRepository].
     *
     * @return An instance of [MediaRepository].
     */
    fun mediaRepository(): MediaRepository
}
