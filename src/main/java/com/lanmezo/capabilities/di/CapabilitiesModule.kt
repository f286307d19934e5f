/*
 * Wires the capabilities graph. RtccDatasourceImpl is bound as the RtccDatasource. Each component
 * gets one CapabilitiesRepositoryImpl, built from that data source and from the instant-app flag
 * of the injected Context.
 */
package com.lanmezo.capabilities.di

import android.content.Context
import com.lanmezo.capabilities.CapabilitiesRepository
import com.lanmezo.capabilities.CapabilitiesRepositoryImpl
import com.lanmezo.capabilities.datasource.rtcc.RtccDatasource
import com.lanmezo.capabilities.datasource.rtcc.RtccDatasourceImpl
import com.lanmezo.pratik.isInstantApp
import dagger.Binds
import dagger.Module
import dagger.Provides

@Module
internal abstract class CapabilitiesModule  {

    @Binds
    internal abstract fun provideRtccDatasource(rtccDatasourceImpl: RtccDatasourceImpl): RtccDatasource

    companion object {
        @Provides
        @CapabilitiesScope
        internal fun provideCapabilitiesRepositories(
            context: Context,
            rtccDatasource: RtccDatasource
        ): CapabilitiesRepository {
            // The instant-app flag is read when the scoped repository is first created and is
            // passed as a plain value instead of the Context.
            return CapabilitiesRepositoryImpl(
                context.isInstantApp(),
                rtccDatasource
            )
        }
    }
}
