package net.midanex.sdk.di

import com.lanmezo.core.lanmeZoComponent
import java.lang.ref.WeakReference

// Weakly cached so the component can be collected once nothing else holds it
private var rtccComponentReference = WeakReference<RtccComponent>(null)

/**
 * Returns the cached component while it is still reachable; otherwise builds a new one from
 * lanmeZoComponent and caches it weakly.
 */
val rtccComponent: RtccComponent
    get() = rtccComponentReference.get()
            ?: DaggerRtccComponent.builder()
                .lanmeZoComponent(lanmeZoComponent)
                .build()
                .also { rtccComponentReference = WeakReference(it) }
