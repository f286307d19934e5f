package net.midanex.sdk.di

import com.lanmezo.analytics.di.AnalyticsModule
import com.lanmezo.core.di.LanmeZoComponent
import dagger.Component
import net.midanex.sdk.Rtcc

@RtccScope
@Component(
    dependencies = [LanmeZoComponent::class],
    modules = [AnalyticsModule::class]
)
/**
 * Scoped to RtccScope, so RtccScope bindings are shared within one component instance.
 * LanmeZoComponent must be supplied when building.
 */
interface RtccComponent {

    fun inject(rtcc: Rtcc)

}
