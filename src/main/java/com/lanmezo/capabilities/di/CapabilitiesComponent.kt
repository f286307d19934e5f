package com.lanmezo.capabilities.di

import com.lanmezo.capabilities.CapabilitiesRepository
import com.lanmezo.core.di.LanmeZoComponent
import dagger.Component

/**
 * Depends on LanmeZoComponent so that bindings such as Context come from the core graph instead
 * of being provided here.
 */
@Component(
    modules = [
        CapabilitiesModule::class
    ],
    dependencies = [LanmeZoComponent::class]
)
@CapabilitiesScope
internal interface CapabilitiesComponent {
    val capabilitiesRepository: CapabilitiesRepository
}
