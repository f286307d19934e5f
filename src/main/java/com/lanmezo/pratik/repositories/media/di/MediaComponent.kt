/*
 * Dagger component, scoped by MediaScope, that builds the MediaRepository from MediaModule plus
 * what LanmeZoComponent exposes.
 */
package com.lanmezo.pratik.repositories.media.di

import com.lanmezo.core.di.LanmeZoComponent
import com.lanmezo.pratik.repositories.media.MediaRepository
import dagger.Component

@MediaScope
@Component(dependencies = [LanmeZoComponent::class], modules = [MediaModule::class])
internal interface MediaComponent {
    fun mediaRepository(): MediaRepository
}
