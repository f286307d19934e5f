@file:JvmName("MediaComponentKt")

package com.lanmezo.pratik.repositories.media.di

import com.lanmezo.core.lanmeZoComponent
import java.lang.ref.WeakReference

/**
 * Held weakly so the component and its scoped objects can be collected once nothing else
 * references them.
 */
private var mediaComponentReference = WeakReference<MediaComponent>(null)

/**
 * Returns the cached instance while it is still reachable, otherwise builds a fresh one, so scoped
 * instances can differ between calls after collection.
 */
internal val mediaComponent: MediaComponent
    get() {
        // Always try to return the same instance by reference if exists.
        var component = mediaComponentReference.get()
        // If not found, build a new instance and remember it by reference.
        if (component == null) {
            component = newMediaComponentInstance()
            mediaComponentReference = WeakReference(component)
        }
        return component
    }

/**
 * Needs the core lanmeZoComponent to be available before first access.
 */
private fun newMediaComponentInstance(): MediaComponent =
    DaggerMediaComponent.builder()
        .lanmeZoComponent(lanmeZoComponent)
        .build()
