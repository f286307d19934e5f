package com.lanmezo.getmedia.di

import com.lanmezo.core.lanmeZoComponent
import java.lang.ref.WeakReference

/**
 * Held weakly; once no caller keeps the component, the next access builds a fresh one with fresh
 * MediaScope instances.
 */
private var mediaComponentReference = WeakReference<MediaComponent?>(null)

/**
 * Provides the [MediaComponent], creating a new one when none is currently held.
 *
 * It uses a `WeakReference` to the component to allow for garbage collection when it's no
 * longer in use.
 */
val mediaComponent: MediaComponent
    get() {
        // The referent is read once into a local so it cannot be cleared between the null check
        // and the return.
        var component = mediaComponentReference.get()
        if (component == null) {
            component = newMediaComponentInstance()
            mediaComponentReference = WeakReference(component)
        }
        return component
    }

/**
 * Creates and returns a new instance of [MediaComponent].
 *
 * This factory function builds the [MediaComponent] using Dagger, providing it with the
 * [LanmeZoComponent].
 *
 * @return A new instance of [MediaComponent].
 */
private fun newMediaComponentInstance(): MediaComponent = DaggerMediaComponent.builder()
    .lanmeZoComponent(lanmeZoComponent)
    .build()
