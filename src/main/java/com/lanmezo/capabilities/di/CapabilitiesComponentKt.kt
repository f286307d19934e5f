@file:JvmName("CapabilitiesComponentKt")

package com.lanmezo.capabilities.di

import com.lanmezo.core.lanmeZoComponent

/**
 * Factory method to create [CapabilitiesComponent].
 */
internal fun newCapabilitiesModuleComponent(): CapabilitiesComponent =
    DaggerCapabilitiesComponent.builder()
        .lanmeZoComponent(lanmeZoComponent).build()
